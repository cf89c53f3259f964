package cat.gencat.mobi.gcu.presentation.analytics.guidesubcontent;

import java.util.List;

/**
 * Interface to register the selected guide subcontent.
 */

public interface GuideSubContentTracker {

    String SELECTED_SUB_CONTENT_GUIDE = "Detall subcategoria seleccionada";

    /**
     * The list must hold an entry at ConstantGCU.POSITION_CATALAN, and only that entry is logged.
     */
    void selectedGuideSubContent(List<String> listValues);

}
