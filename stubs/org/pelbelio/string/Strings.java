// Stand-in for the framework's string helpers.
package org.pelbelio.string;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Strings {

	public static boolean isBlank(String s) {
		return s == null || s.isBlank();
	}

	public static List<String> csvToList(String s) {
		return Arrays.stream(s.split(",")).map(String::trim).toList();
	}

	public static List<String> extractAll(String s, String regex) {
		List<String> found = new ArrayList<>();
		Matcher matcher = Pattern.compile(regex).matcher(s);
		while (matcher.find()) {
			found.add(matcher.group(1));
		}
		return found;
	}

}
