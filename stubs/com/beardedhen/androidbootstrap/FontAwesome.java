// Stand-in for the library's FontAwesome icon map, written from FontIconUtils' use: it maps the
// icon names in strings.xml to characters that the bundled placeholder font draws.
package com.beardedhen.androidbootstrap;

import java.util.HashMap;
import java.util.Map;

public class FontAwesome {
	/**
	 * Only three names are mapped in this stub, while the library's map holds its whole icon set;
	 * any other name gives null here.
	 */
	private static final Map<String, String> faMap = new HashMap<String, String>();

	static {
		faMap.put("fa-arrow-left", "\u2190");
		faMap.put("fa-arrow-right", "\u2192");
		faMap.put("fa-question", "?");
	}

	public static Map<String, String> getFaMap() {
		return faMap;
	}
}
