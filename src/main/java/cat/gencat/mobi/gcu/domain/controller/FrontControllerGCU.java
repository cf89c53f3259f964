/*
 * Holds one shared set of language, settings and favorites business objects and hands them out
 * through getters. getInstance builds the controller on its first call and returns that same
 * object afterwards. The constructor creates all three objects at once, so each getter returns the
 * object built there.
 */
package cat.gencat.mobi.gcu.domain.controller;

import cat.gencat.mobi.gcu.domain.business.FavoritesBO;
import cat.gencat.mobi.gcu.domain.business.LanguageBO;
import cat.gencat.mobi.gcu.domain.business.SettingsBO;

public class FrontControllerGCU {

	public static FrontControllerGCU frontController;
	
	protected LanguageBO languageBO = null;
	protected SettingsBO settingsBo = null;
	protected FavoritesBO favoritesBo = null;
	
	public static FrontControllerGCU getInstance() {
		if (frontController == null) {
			frontController = new FrontControllerGCU();
		}
		
		return frontController;
	}

	public FrontControllerGCU() {
		this.languageBO = new LanguageBO();
		this.settingsBo = new SettingsBO();
		this.favoritesBo = new FavoritesBO();
	}

	public LanguageBO getLanguageBO() {
		return this.languageBO;
	}
	
	public SettingsBO getSettingsBO() {
		return this.settingsBo;
	}
	
	public FavoritesBO getFavoritesBO() {
		return this.favoritesBo;
	}
}
