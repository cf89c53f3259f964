package cat.gencat.mobi.gcu.domain.model;

import java.io.Serializable;

/**
 * Describes a language offered for download. Its size is kept as a string, so it is shown as text
 * and not used in arithmetic.
 */
public class LanguageLocal implements Serializable {

	/**
	 * Size of language
	 */
	private String size;
	
	/**
	 * Code of this language
	 */
	private String codeLanguage;
	
	/**
	 * Title of this language
	 */
	private String titleLanguage;
	
	/**
	 * Is this language default?
	 */
	private boolean isDefault = false;
	
	/**
	 * Is this language downloaded?
	 */
	private boolean isDownloaded = false;

	/**
	 * @return the size
	 */
	public String getSize() {
		return size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(String size) {
		this.size = size;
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

	/**
	 * @return the titleLanguage
	 */
	public String getTitleLanguage() {
		return titleLanguage;
	}

	/**
	 * @param titleLanguage the titleLanguage to set
	 */
	public void setTitleLanguage(String titleLanguage) {
		this.titleLanguage = titleLanguage;
	}

	/**
	 * @return the isDefault
	 */
	public boolean isDefault() {
		return isDefault;
	}

	/**
	 * @param isDefault the isDefault to set
	 */
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * @return the isDownloaded
	 */
	public boolean isDownloaded() {
		return isDownloaded;
	}

	/**
	 * @param isDownloaded the isDownloaded to set
	 */
	public void setIsDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}
}
