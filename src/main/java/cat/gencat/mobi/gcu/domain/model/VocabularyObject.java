package cat.gencat.mobi.gcu.domain.model;

import java.util.List;

/**
 * Holds the settings passed along for a vocabulary screen. Every field is fixed in the constructor
 * and there are no setters.
 */
public class VocabularyObject {

    // Content list of VOCABULARY CONTENT
    private List<ContentGCU> contentGCUList;

    // Default language
    private int languageDefault;

    /**
     * When true, every item is handled as vocabulary, the same flag that
     * convertContentGCUToContentValues uses for isVocabulary.
     */
    private boolean isAllVocabulary;

    // Color for the background of buttons
    private int colorBackground;

    /**
     * Vocabulary object containing list of contents and other properties
     * @param contentGCUList
     * @param languageDefault
     * @param isAllVocabulary
     * @param colorBackground
     */
    public VocabularyObject(List<ContentGCU> contentGCUList, int languageDefault, boolean isAllVocabulary, int colorBackground) {
        this.contentGCUList = contentGCUList;
        this.languageDefault = languageDefault;
        this.isAllVocabulary = isAllVocabulary;
        this.colorBackground = colorBackground;
    }

    /**
     * @return the contentGCUList
     */
    public List<ContentGCU> getContentGCUList() {
        return contentGCUList;
    }

    /**
     * @return the languageDefault
     */
    public int getLanguageDefault() {
        return languageDefault;
    }

    /**
     * @return the isAllVocabulary
     */
    public boolean isAllVocabulary() {
        return isAllVocabulary;
    }

    /**
     * @return the colorBackground
     */
    public int getColorBackground() {
        return colorBackground;
    }
}
