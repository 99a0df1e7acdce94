/*
 * Parses each argument into the options map, which serves both as the request parameters, read
 * through options::get, and as the iterator settings. The "old" option picks the iterator class.
 * All settings are applied before render(), because render() reads them. The count and, for the
 * new iterator with types, the skill cloud are printed after the page.
 */
package org.pelbelio.contacts.example;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelbelio.contacts.Contact;
import org.pelbelio.contacts.content.DirectoryContentIterator;
import org.pelbelio.contacts.content.OldDirectoryContentIterator;
import org.pelbelio.jpa.content.EntityDaoContentIterator;
import org.pelbelio.plugin.contacts.IContact;
import org.pelbelio.string.Strings;

/**
 * Does the web host's part for one directory page: request parameters and the user from
 * name=value arguments, the page to standard output, then its count.
 */
public class DirectoryExample {

	public static void main(String[] args) {
		Map<String, String> options = new HashMap<>();
		for (String arg : args) {
			// The limit of 2 keeps any later '=' in the value, so "search-value=a=b" gives "a=b".
			// An argument without '=' yields a one-element array, and pair[1] then throws
			// ArrayIndexOutOfBoundsException.
			String[] pair = arg.split("=", 2);
			options.put(pair[0], pair[1]);
		}
		List<String> roles = Strings.csvToList(options.getOrDefault("roles", ""));
		// The user's single method returns roles::contains, so any role the iterator tests is
		// matched against the comma-separated "roles" option.
		IContact user = () -> roles::contains;
		PrintWriter writer = new PrintWriter(System.out);
		// Boolean.parseBoolean gives false for a missing option, so mail, old, search and
		// restricted are off by default.
		boolean mail = Boolean.parseBoolean(options.get("mail"));
		String context = options.get("context");
		// This stays null on the old path, which keeps the cloud line below to the new iterator.
		DirectoryContentIterator directory = null;
		EntityDaoContentIterator<Contact, String> iterator;
		if (Boolean.parseBoolean(options.get("old"))) {
			iterator = new OldDirectoryContentIterator(options::get, writer, user, mail, context);
		} else {
			// The chained assignment keeps a base-typed reference for the common setters and a
			// typed one for the directory-only setters.
			iterator = directory = new DirectoryContentIterator(options::get, writer, user, mail, context);
			if (options.containsKey("types")) {
				directory.setTypes(options.get("types"));
			}
			// Unlike types and ids, this is called even when the option is absent, and then
			// receives null.
			directory.setSyndications(options.get("syndications"));
			if (options.containsKey("ids")) {
				directory.setContactIds(Strings.csvToList(options.get("ids")));
			}
		}
		iterator.setSearchOption(Boolean.parseBoolean(options.get("search")));
		iterator.setRestricted(Boolean.parseBoolean(options.get("restricted")));
		if (options.containsKey("size")) {
			// A non-numeric size throws NumberFormatException. Without the option the iterator
			// keeps its own default page size.
			iterator.setPageSize(Integer.parseInt(options.get("size")));
		}
		iterator.render();
		// getTotal runs its own count query, so it reports every match, not just the rendered
		// page.
		writer.println("count: " + iterator.getTotal());
		if (directory != null && options.containsKey("types")) {
			writer.println("cloud: " + directory.getCloudSkills());
		}
		// The PrintWriter over System.out has no auto-flush, so without this call the buffered
		// page may never reach the output.
		writer.flush();
	}

}
