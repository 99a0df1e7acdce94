/*
 * Tests OldDirectoryContentIterator with a user built per test, who holds exactly the one role
 * passed to directory(role). Unlike the new iterator, it lists every contact, gina and pelbelio
 * included, and links to /user/directory. When restricted, it shows contacts only to a user
 * holding directory:show.
 */
package org.pelbelio.contacts.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class OldDirectoryContentIteratorTest {

	private final Map<String, String> request = new HashMap<>();
	private final StringWriter out = new StringWriter();

	private OldDirectoryContentIterator directory(String role) {
		// With a null role, evaluating role::equals throws NullPointerException. directory(null)
		// therefore works only as long as the iterator never calls the user's method, as in the
		// unrestricted tests here.
		return new OldDirectoryContentIterator(request::get, out, () -> role::equals, false, null);
	}

	private String render(OldDirectoryContentIterator directory) {
		out.getBuffer().setLength(0);
		directory.render();
		return out.toString();
	}

	private String listed(OldDirectoryContentIterator directory) {
		// Reads the ids from the "item=" links, and treats an empty string as zero because
		// splitting it gives one element.
		String ids = Pattern.compile("item=(\\w+)").matcher(render(directory)).results().map(m -> m.group(1)).collect(Collectors.joining(","));
		assertEquals(ids.isEmpty() ? 0 : ids.split(",").length, directory.getTotal());
		return ids;
	}

	@Test
	void listsEveryContactByNameAndRendersOne() {
		assertEquals("acme,ann,bob,carol,dave,erin,frank,gina,globex,hugo,ivy,liam,pelbelio,school", listed(directory(null)));
		assertTrue(out.toString().contains("href=\"/user/directory?item=acme\""), out.toString());
		request.put("item", "pelbelio");
		// The single page for pelbelio carries the polls control with the contact's path.
		assertTrue(render(directory(null)).contains("PollsCtrl /contact/pelbelio"), out.toString());
	}

	@Test
	void restrictedListsDirectoryContactsOnlyWithTheRole() {
		OldDirectoryContentIterator allowed = directory("directory:show");
		OldDirectoryContentIterator refused = directory("directory:hide");
		allowed.setRestricted(true);
		refused.setRestricted(true);
		// Even for the allowed user, restriction narrows the list to acme and ann. The refused
		// user sees an empty list, and the count agrees.
		assertEquals("acme,ann", listed(allowed));
		assertEquals("", listed(refused));
		request.put("item", "ann");
		assertTrue(render(allowed).contains("<h1>Ann Archer</h1>"), out.toString());
		// A refused user gets no single page either.
		assertEquals("", render(refused));
	}

	@Test
	void searchMatchesNamesAndDirectoryConnectors() {
		OldDirectoryContentIterator directory = directory(null);
		directory.setSearchOption(true);
		request.put("search-value", "ACME");
		// Upper-case ACME still matches, and frank is found through a directory connector rather
		// than by name.
		assertEquals("acme,frank", listed(directory));
	}

}
