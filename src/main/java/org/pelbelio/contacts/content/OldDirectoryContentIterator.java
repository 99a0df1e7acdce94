/*
 * Lists all contacts, optionally narrowed by the request search and, in restricted mode, by a
 * directory syndication and a viewing permission. Listing, counting and single lookup share the
 * same joins and addCriteria, so they apply identical filters, and listing sorts by name. Each
 * contact is rendered through the summary or full template with the interaction controllers
 * prepared by the base iterator. Social metadata comes from mapped or repository images.
 */
package org.pelbelio.contacts.content;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.pelbelio.attach.www.AttachCtrl;
import org.pelbelio.contacts.Contact;
import org.pelbelio.contacts.db.ContactsPU;
import org.pelbelio.elephant.context.ElephantContext;
import org.pelbelio.elephant.context.IConstructor;
import org.pelbelio.elephant.db.WhereClause;
import org.pelbelio.elephant.impl.repository.Repository;
import org.pelbelio.elephant.impl.repository.RepositoryFile;
import org.pelbelio.elephant.web.SocialImageMap;
import org.pelbelio.elephant.web.SocialNet;
import org.pelbelio.entities.Entities;
import org.pelbelio.file.util.FileAttach;
import org.pelbelio.jpa.content.EntityDaoContentIterator;
import org.pelbelio.jpa.search.DaoHtmlSearch;
import org.pelbelio.jpa.search.DaoSearchKey;
import org.pelbelio.marker.ElephantMarker;
import org.pelbelio.plugin.contacts.IContact;
import org.pelbelio.polls.PollsCtrl;
import org.pelbelio.string.Strings;
import org.pelbelio.www.commentit.CommentItCtrl;
import org.pelbelio.www.describeit.DescribeItCtrl;
import org.pelbelio.www.starit.StarItCtrl;
import org.pelbelio.www.voteit.VoteItCtrl;

public class OldDirectoryContentIterator extends EntityDaoContentIterator<Contact, String> {

	/**
	 * Creates a contacts iterator for templating.
	 * @param constructor Constructor context.
	 * @param writer Writer to output contents to.
	 * @param user User whose permissions will be used for front-end.
	 * @param mail <code>true</code> is iterator is built for newsletters.
	 * @param contextPath Context path for links.
	 */
	public OldDirectoryContentIterator(IConstructor constructor, Writer writer, IContact user, boolean mail, String contextPath) {
		super(new ContactsPU(), constructor, writer, user, mail, contextPath);
	}

	protected WhereClause getWhereClause() {
		WhereClause wc = new WhereClause();
		wc.addClause("select distinct contact from Contact as contact");
		// The with condition joins only connectors whose description contains Directory, so search
		// matches those values. Left joins keep contacts that have no syndications or no such
		// connectors.
		wc.addClause("left outer join contact.syndications syndication");
		wc.addClause("left outer join contact.connectors connector with connector.description like '%Directory%'");
		addCriteria(wc);
		// The ordering is appended after the criteria because addCriteria writes the whole where
		// part.
		wc.addClause("order by contact.name");
		return wc;
	}

	protected WhereClause getCountClause() {
		WhereClause wc = new WhereClause();
		// Counts distinct contacts because each syndication and connector adds a row. No ordering
		// is needed.
		wc.addClause("select count(distinct contact) from Contact as contact");
		wc.addClause("left outer join contact.syndications syndication");
		wc.addClause("left outer join contact.connectors connector with connector.description like '%Directory%'");
		addCriteria(wc);
		return wc;
	}

	@Override
	protected void renderSummary(ElephantMarker marker, Contact e, int page) {
		if (e != null) {
			marker.put("contact", e);
			prepareValues(e, page);
		}
		// A null contact still renders the summary template without contact values.
		marker.process(getTemplateRoot(), getSummaryTemplate(), getWriter());
	}

	@Override
	protected void renderItem(ElephantMarker marker, Contact e, int page) {
		marker.put("contact", e);
		prepareValues(e, page);
		marker.process(getTemplateRoot(), getFullTemplate(), getWriter());
	}

	protected String entityRoot() {
		return "contact";
	}

	@Override
	protected Contact entity(String value) {
		// Uses the same joins and criteria as the listing, so a filtered-out id returns no
		// contact.
		WhereClause wc = new WhereClause();
		wc.addClause("select distinct contact from Contact as contact");
		wc.addClause("left outer join contact.syndications syndication");
		wc.addClause("left outer join contact.connectors connector with connector.description like '%Directory%'");
		addCriteria(wc);
		wc.addClause("and contact.id = :id");
		wc.addNamedValue("id", value);
		return (Contact) dao.getSingleResultOrNull(wc);
	}

	private void addCriteria(WhereClause wc) {
		// A constant true condition lets every later criterion start with "and".
		wc.addClause("where 1=1");
		if (isSearchOption()) {
			DaoHtmlSearch dhs = DaoHtmlSearch.getInstance(constructor, ElephantContext.getContextVariable(constructor));
			if (dhs != null) {
				DaoSearchKey dsk = (DaoSearchKey) dhs.get("search-value");
				if (dsk != null) {
					// Search matches only the contact name and the directory connector values.
					dsk.applyToQuery(wc, Arrays.asList("contact.name", "connector.value"), false);
				}
			}
		}
		// Restricted mode keeps contacts in the directory syndication. A user lacking the
		// directory:show role gets the always-false 2=1, so both the list and the count are empty.
		if (isRestricted()) {
			wc.addClause("and syndication.name = 'directory'");
			if (!getContact().getPermissions().isInRole("directory:show")) {
				wc.addClause("and 2=1");
			}
		}
	}

	@Override
	protected boolean isValid(Contact e) {
		return super.isValid(e);
	}

	private void prepareValues(Contact e, int page) {
		// Only the controllers are prepared; no profile value is added.
		prepareControls(e, page);
	}

	@Override
	protected String title(Contact e) {
		if (!Strings.isBlank(e.getName())) {
			return e.getName();
		}
		return null;
	}

	@Override
	protected Collection<String> metas(Contact e) {
		ArrayList<RepositoryFile> files = new ArrayList<RepositoryFile>();
		String path = getItemLink(e);
		// Repository images are collected only when no social image is mapped for the item link,
		// with social-suffixed ones first.
		if (!SocialImageMap.hasImage(path)) {
			FileAttach fa = new FileAttach(ContactsPU.getObjectPath(e));
			Repository repository = fa.getPublishableRepository(constructor);
			files.addAll(repository.getRepositoryFiles("*_social.png,*_social.jpg"));
			files.addAll(repository.getRepositoryFiles("*.png,*.jpg"));
		}
		// The name is used as both title and description.
		return new SocialNet(path, e.getName(), e.getName(), files).getMetas();
	}

	protected String getTemplateRoot() {
		// Newsletter output uses the newsletter section templates. Web output uses the directory
		// templates.
		return isMail() ? "content/newsletter/sections/directory" : "directory";
	}

	@Override
	protected Object doVotesCtrl(Contact e) {
		// Each controller hook configures a fresh controller through the entity's controller for
		// the current contact.
		return Entities.getController(e).configureCtrl(new VoteItCtrl(constructor), getContact());
	}

	@Override
	protected Object doInterestCtrl(Contact e) {
		return Entities.getController(e).configureCtrl(new StarItCtrl(constructor), getContact());
	}

	@Override
	protected Object doCommentsCtrl(Contact e) {
		return Entities.getController(e).configureCtrl(new CommentItCtrl(constructor), getContact());
	}

	@Override
	protected Object doAttachmentsCtrl(Contact e) {
		return Entities.getController(e).configureCtrl(new AttachCtrl(constructor), getContact());
	}

	@Override
	protected Object doFilesCtrl(Contact e) {
		return Entities.getController(e).configureCtrl(new FileAttach(ContactsPU.getObjectPath(e)), getContact());
	}

	@Override
	protected Object doDescriptionsCtrl(Contact e) {
		return Entities.getController(e).configureCtrl(new DescribeItCtrl(constructor), getContact());
	}

	@Override
	protected Object doPollsCtrl(Contact e) {
		return Entities.getController(e).configureCtrl(new PollsCtrl(constructor), getContact());
	}

	@Override
	protected String getItemLink(Contact e) {
		return doItemLink(e, e.getId(), true);
	}

	protected String getReadAllLink() {
		// Falls back from the context path to the web context mapped for /directory, then to a
		// fixed user directory path.
		String path = getContextPath();
		if (Strings.isBlank(path)) {
			path = ElephantContext.getEntityWebContext("/directory");
		}
		if (Strings.isBlank(path)) {
			return "/user/directory";
		}
		return path;
	}

}
