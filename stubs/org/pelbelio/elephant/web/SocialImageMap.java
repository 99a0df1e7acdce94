// Stand-in for the framework's social image map: the "social-images" setting lists the mapped paths.
package org.pelbelio.elephant.web;

import org.pelbelio.string.Strings;

public class SocialImageMap {

	public static boolean hasImage(String path) {
		return Strings.csvToList(System.getProperty("social-images", "")).contains(path);
	}

}
