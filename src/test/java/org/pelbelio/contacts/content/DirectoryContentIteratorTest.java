/*
 * Drives a DirectoryContentIterator that reads request parameters from a map and writes to a
 * StringWriter. Each test reads the listed ids back from the "item=" links in the rendered page.
 * Every listing is also compared with getTotal, so paging, filters and the count query must agree.
 * Tests that set system properties clear them in finally blocks, so later tests see the defaults.
 */
package org.pelbelio.contacts.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryContentIteratorTest {

	private final Map<String, String> request = new HashMap<>();
	private final StringWriter out = new StringWriter();
	/**
	 * JUnit creates a new instance for each test method by default, so every test starts with a
	 * fresh iterator: a user whose role predicate refuses every role, mail off and no context
	 * path.
	 */
	private DirectoryContentIterator directory = new DirectoryContentIterator(request::get, out, () -> role -> false, false, null);

	private String render() {
		// Clearing the buffer keeps one render's output from mixing with the previous one's.
		out.getBuffer().setLength(0);
		directory.render();
		return out.toString();
	}

	private String ids() {
		// The pattern takes the word characters after each "item=", so the joined ids follow the
		// order of the links in the page.
		return Pattern.compile("item=(\\w+)").matcher(render()).results().map(m -> m.group(1)).collect(Collectors.joining(","));
	}

	private String listed() {
		String ids = ids();
		// Splitting an empty string yields one empty element, not zero, hence the explicit zero
		// for an empty page.
		assertEquals(ids.isEmpty() ? 0 : ids.split(",").length, directory.getTotal());
		return ids;
	}

	private String listed(String types) {
		directory.setTypes(types);
		return listed();
	}

	@Test
	void listsContactsButInternalOnesByNameInPages() {
		assertEquals("acme,ann,bob,carol,dave,erin,frank,globex,hugo,ivy,liam,school", listed());
		// With a page size of 2, page 2 starts at offset (2 - 1) * 2 = 2 of the sorted list acme,
		// ann, bob, carol, so it holds bob and carol.
		directory.setPageSize(2);
		request.put("page", "2");
		assertEquals("bob,carol", ids());
		assertEquals(12, directory.getTotal());
		// Page 7 starts at offset 12, past the last contact. The empty result makes the iterator
		// render the "No contacts found." summary.
		request.put("page", "7");
		assertTrue(render().contains("No contacts found."));
	}

	@Test
	void filtersByTypes() {
		assertEquals("acme,globex", listed("companies"));
		assertEquals("ann,bob", listed("professionals,educators"));
		// "aliens" names no type, yet it does not empty the list.
		assertEquals("carol,dave", listed("students,aliens"));
	}

	@Test
	void typeBranchesDecideTheQuery() {
		// When singletons is among the types, only the singletons are listed. The companies and
		// students named with it add nothing.
		assertEquals("frank,liam", listed("singletons,companies,students"));
		// typed includes hugo and ivy, whose relations lie outside their dates, unlike the
		// professionals listing below.
		assertEquals("ann,bob,carol,dave,erin,hugo,ivy", listed("typed"));
		// Companies, centers and students combine as a union.
		assertEquals("acme,carol,dave,erin,globex,school", listed("companies,centers,students"));
		// Hugo's relation has ended and Ivy's has not started.
		assertEquals("ann", listed("professionals"));
	}

	@Test
	void filtersBySyndications() {
		directory.setSyndications("news");
		assertEquals("ann,frank,globex", listed());
		directory.setSyndications("news, !vip");
		// A blank value leaves the previous "news, !vip" setting in place, which is why frank,
		// listed under news alone, drops out.
		directory.setSyndications(" ");
		assertEquals("ann,globex", listed());
		// The list form takes the same "!" negation: every non-internal contact except ann, frank
		// and globex.
		directory.setSyndications(List.of("!news"));
		assertEquals("acme,bob,carol,dave,erin,hugo,ivy,liam,school", listed());
	}

	@Test
	void filtersByContactIds() {
		// gina is never listed, so ids only narrow what the other rules already allow.
		directory.setContactIds(List.of("ann", "frank", "gina"));
		assertEquals("ann,frank", listed());
		// An empty id list filters nothing.
		directory.setContactIds(List.of());
		assertEquals(12, directory.getTotal());
	}

	@Test
	void studentsOnlyLeaveOutNetworkingRolesThatAreOn() {
		System.setProperty("networking-roles", "@mentor:on @investor:off");
		try {
			// With this setting, the students listing keeps dave only.
			assertEquals("dave", listed("students"));
		} finally {
			System.clearProperty("networking-roles");
		}
	}

	@Test
	void searchMatchesNamesBusinessesAndTradeNames() {
		request.put("search-value", "acme");
		// Without the search option the search value is ignored and all 12 contacts are counted.
		assertEquals(12, directory.getTotal());
		directory.setSearchOption(true);
		assertEquals("acme,ann,globex,hugo", listed());
		request.put("search-value", "o'neil");
		// A value holding an apostrophe must still match, here liam.
		assertEquals("liam", listed());
	}

	@Test
	void rendersOneContactsPage() {
		request.put("item", "ann");
		String page = render();
		assertTrue(page.contains("<title>Ann Archer</title>") && page.contains("<h1>Ann Archer</h1>"), page);
		assertTrue(page.contains("Engineer at Acme.") && page.contains("Skills: java"), page);
		// n occurrences split the page into n + 1 pieces as long as text follows the last one,
		// hence the minus one. The seven are the entity controls put on the page.
		assertEquals(7, page.split("/contact/ann</li>").length - 1, page);
		request.put("item", "gina");
		// An unknown id renders nothing at all, not even the page frame.
		assertEquals("", render());
		request.put("item", "ann");
		directory.setTypes("companies");
		// Type filters also apply to a single contact's page.
		assertEquals("", render());
	}

	@Test
	void metasListRepositoryImagesUnlessMapped(@TempDir Path files) throws Exception {
		Path folder = Files.createDirectories(files.resolve("contact/ann/public"));
		for (String name : new String[] { "a.png", "b_social.jpg", "notes.txt" }) {
			Files.createFile(folder.resolve(name));
		}
		System.setProperty("files-root", files.toString());
		request.put("item", "ann");
		try {
			// Removing the folder prefix leaves bare file names. b_social.jpg is written before
			// a.png, and notes.txt is not listed.
			assertTrue(render().replace(folder + "/", "").contains("content=\"Ann Archer\">\n"
					+ "<meta property=\"og:image\" content=\"b_social.jpg\">\n<meta property=\"og:image\" content=\"a.png\">\n<h1>"), out.toString());
			System.setProperty("social-images", "/user/profile?item=ann");
			// Once the profile path is in social-images, no og:image metas are written, though
			// og:url still is.
			assertTrue(!render().contains("og:image") && out.toString().contains("og:url"), out.toString());
		} finally {
			System.clearProperty("files-root");
			System.clearProperty("social-images");
		}
	}

	@Test
	void linksFallBackFromContextPathToSettingToProfile() {
		directory.setPageSize(1);
		// With neither a context path nor the setting, links go to /user/profile.
		assertTrue(render().contains("href=\"/user/profile?item=acme\""), out.toString());
		System.setProperty("entity-web-context/directory", "/dir");
		try {
			assertTrue(render().contains("href=\"/dir?item=acme\""), out.toString());
			// A context path given to the constructor takes precedence over the entity-web-context
			// setting.
			directory = new DirectoryContentIterator(request::get, out, () -> role -> false, false, "/people");
			assertTrue(render().contains("href=\"/people?item=acme\""), out.toString());
		} finally {
			System.clearProperty("entity-web-context/directory");
		}
	}

	@Test
	void cloudShowsWhenOneGroupIsComplete() {
		// With no types set there is no cloud.
		assertNull(directory.getCloudSkills());
		directory.setTypes("professionals,educators,students");
		// All the person types together form a complete group, as do companies and centers
		// together, and both give the same skills.
		assertEquals("[java, manufacturing, teaching]", directory.getCloudSkills().toString());
		directory.setTypes("companies,centers");
		assertEquals("[java, manufacturing, teaching]", directory.getCloudSkills().toString());
		directory.setTypes("typed");
		// typed alone, or students alone, completes no group.
		assertNull(directory.getCloudSkills());
		directory.setTypes("students");
		assertNull(directory.getCloudSkills());
	}

	@Test
	void selectedSkillRestrictsTheList() {
		request.put("skill", "java");
		assertEquals("ann,bob", listed());
		request.put("skill", "cobol");
		// An unknown skill empties the list, and the total drops to zero with it.
		assertEquals("", listed());
	}

}
