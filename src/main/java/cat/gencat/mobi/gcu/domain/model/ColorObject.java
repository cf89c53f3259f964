package cat.gencat.mobi.gcu.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A span of a text: its kind and where it starts (pos) and how long it is (len).
 */
public class ColorObject implements Serializable {

    @SerializedName("kind")
    private String kind;

    @SerializedName("pos")
    private int pos;

    @SerializedName("len")
    private int len;

    public String getKind() {
        return kind;
    }

    public int getPos() {
        return pos;
    }

    public int getLen() {
        return len;
    }
}
