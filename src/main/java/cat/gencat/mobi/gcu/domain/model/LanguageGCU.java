/*
 * Holds the parsed language document as Gson reads it from JSON: the generation time, the list of
 * languages and the top-level content nodes. idLanguage, isDefault and codeLanguage have no
 * SerializedName keys. The converter fills them from database columns 0, 3 and 4, and writes
 * isDefault and codeLanguage back.
 */
package cat.gencat.mobi.gcu.domain.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LanguageGCU implements Serializable{

	@SerializedName("generation_time")
	private String generationTime;

    @SerializedName("languages")
    private List<String> languagesList;

	@SerializedName("content")
	private List<ContentGCU> contentList;

    private int idLanguage;

	/**
	 * Starts false. The converter sets it from the stored flag when reading rows, and when writing
	 * it chooses between this value and an explicit argument.
	 */
	private boolean isDefault = false;

    private String codeLanguage;
	
	public List<String> getLanguagesList() {
		return languagesList;
	}
	
	public void setLanguagesList(List<String> languagesList) {
		this.languagesList = languagesList;
	}

	public List<ContentGCU> getContentList() {
		return contentList;
	}

	public void setContentList(List<ContentGCU> contentList) {
		this.contentList = contentList;
	}

	public String getGenerationTime() {
		return generationTime;
	}
	
	public void setGenerationTime(String generationTime) {
		this.generationTime = generationTime;
	}

	public int getIdLanguage() {
		return idLanguage;
	}

	public void setIdLanguage(int language) {
		this.idLanguage = language;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * @return the codeLanguage
	 */
	public String getCodeLanguage() {
		return codeLanguage;
	}

	/**
	 * @param codeLanguage the codeLanguage to set
	 */
	public void setCodeLanguage(String codeLanguage) {
		this.codeLanguage = codeLanguage;
	}
}
