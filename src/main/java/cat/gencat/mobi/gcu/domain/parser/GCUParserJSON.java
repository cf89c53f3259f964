/*
 * Turns a JSON string into a LanguageGCU tree with Gson, mapping keys through the models'
 * SerializedName annotations.
 */
package cat.gencat.mobi.gcu.domain.parser;

import cat.gencat.mobi.gcu.domain.model.LanguageGCU;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GCUParserJSON {
	
	public LanguageGCU parseLanguageGCU(String json) {
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.fromJson(json, LanguageGCU.class);
	}
	
}
