package cat.gencat.mobi.gcu.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One language side of a dialogue: its lines and their audio files (null audio marks a sub-header).
 */
public class Multi implements Serializable {

    @SerializedName("text")
    private List<String> textList;

    @SerializedName("audio")
    private List<String> audioList;

    public List<String> getTextList() {
        return textList;
    }

    public List<String> getAudioList() {
        return audioList;
    }
}
