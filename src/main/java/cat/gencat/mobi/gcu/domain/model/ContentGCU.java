/*
 * Models one node of the content tree, both as Gson reads it from JSON and as it is stored in and
 * read back from the database. Gson fills the type, title, text, audio, colour and multi lists and
 * the vocabulary flag through the SerializedName keys, and fills nested nodes through contentList.
 * The converter writes the lists to a database row. When it reads rows back, it also sets the
 * content, language and parent ids that link each row to its language and to its parent node.
 */
package cat.gencat.mobi.gcu.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContentGCU implements Serializable {
	
	/**
	 * Carries no SerializedName, so Gson fills it only from a key named exactly icon; none of the
	 * converter's row mappings stores it.
	 */
	private int icon;
	
	@SerializedName("type")
	private String type;
	
	@SerializedName("title")
	private List<String> titleList;
	
	@SerializedName("content")
	private List<ContentGCU> contentList;
	
	@SerializedName("text")
	private List<String> textList;
	
	@SerializedName("audio")
	private List<String> audioList;
	
	/**
	 * Holds one inner list of colours per entry. The converter stores the whole nested list as a
	 * single Java-serialized Base64 column, so ColorObject must be serializable for that write to
	 * succeed.
	 */
	@SerializedName("color")
	private List<List<ColorObject>> colorsList;

    /**
     * Matched on the upper-case key; when the key is absent the field keeps false. The converter
     * also marks a row as vocabulary when its caller passes isAllVocabulary.
     */
    @SerializedName("VOCABULARY")
    private boolean vocabulary = false;

    @SerializedName("multi")
    private List<Multi> multiList;

    // ID Content GCU with id id_language and id_parent
    private int idContent;

    // Parent ID of this object. By default is -1. 
    private int idParent = -1;

    // ID language
    private int idLanguage;

    // Color for the background of buttons
    private int colorBackground;

    private boolean isFavorite;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public List<String> getTitleList() {
		return titleList;
	}

	public void setTitleList(List<String> titleList) {
		this.titleList = titleList;
	}

	public List<ContentGCU> getContentList() {
		return contentList;
	}

	public void setContentList(List<ContentGCU> contentList) {
		this.contentList = contentList;
	}

	public List<String> getTextList() {
		return textList;
	}

	public void setTextList(List<String> textList) {
		this.textList = textList;
	}

	public List<String> getAudioList() {
		return audioList;
	}

	public void setAudioList(List<String> audioList) {
		this.audioList = audioList;
	}

	public boolean isVocabulary() {
		return vocabulary;
	}

	public void setVocabulary(boolean vocabulary) {
		this.vocabulary = vocabulary;
	}

	public List<Multi> getMultiList() {
		return multiList;
	}

	public void setMultiList(List<Multi> multiList) {
		this.multiList = multiList;
	}

	public List<List<ColorObject>> getColorsList() {
		return colorsList;
	}

	public void setColorsList(List<List<ColorObject>> colorsList) {
		this.colorsList = colorsList;
	}
	
	public int getIdContent() {
		return idContent;
	}

	public void setIdContent(int idContent) {
		this.idContent = idContent;
	}

	public int getIdLanguage() {
		return idLanguage;
	}

	public void setIdLanguage(int idLanguage) {
		this.idLanguage = idLanguage;
	}
	
	public int getIdParent() {
		return idParent;
	}

	public void setIdParent(int idParent) {
		this.idParent = idParent;
	}

	/**
	 * @return the colorBackground
	 */
	public int getColorBackground() {
		return colorBackground;
	}

	/**
	 * @param colorBackground the colorBackground to set
	 */
	public void setColorBackground(int colorBackground) {
		this.colorBackground = colorBackground;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean favorite) {
		isFavorite = favorite;
	}
}
