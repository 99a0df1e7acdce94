// Stand-in for the framework's content iterator: renders one entity or a page of them through templates.
package org.pelbelio.jpa.content;

import java.io.Writer;
import java.util.Collection;
import java.util.List;

import org.pelbelio.elephant.context.IConstructor;
import org.pelbelio.elephant.db.WhereClause;
import org.pelbelio.jpa.Dao;
import org.pelbelio.marker.ElephantMarker;
import org.pelbelio.plugin.contacts.IContact;
import org.pelbelio.string.Strings;

public abstract class EntityDaoContentIterator<E, ID> {

	protected final Dao dao;
	protected final IConstructor constructor;
	protected ElephantMarker marker;
	private final Writer writer;
	private final IContact contact;
	private final boolean mail;
	private final String contextPath;
	private boolean searchOption, restricted;
	private int pageSize = 20;

	public EntityDaoContentIterator(Dao dao, IConstructor constructor, Writer writer, IContact user, boolean mail, String contextPath) {
		this.dao = dao;
		this.constructor = constructor;
		this.writer = writer;
		this.contact = user;
		this.mail = mail;
		this.contextPath = contextPath;
	}

	@SuppressWarnings("unchecked")
	public void render() {
		marker = new ElephantMarker();
		marker.put("iterator", this);
		String item = constructor.getParameter("item");
		String page = constructor.getParameter("page");
		int number = Strings.isBlank(page) ? 1 : Integer.parseInt(page);
		if (item != null) {
			E e = entity((ID) item);
			if (isValid(e)) {
				marker.put("title", title(e));
				marker.put("metas", metas(e));
				renderItem(marker, e, number);
			}
			return;
		}
		List<E> list = (List<E>) dao.getResultList(getWhereClause(), (number - 1) * pageSize, pageSize);
		for (E e : list) {
			if (isValid(e)) {
				renderSummary(marker, e, number);
			}
		}
		if (list.isEmpty()) {
			renderSummary(marker, null, number);
		}
	}

	public long getTotal() {
		return ((Number) dao.getSingleValue(getCountClause())).longValue();
	}

	protected void prepareControls(E e, int page) {
		marker.put("itemLink", getItemLink(e));
		marker.put("readAllLink", getReadAllLink());
		marker.put("page", page);
		marker.put("votes", doVotesCtrl(e));
		marker.put("interest", doInterestCtrl(e));
		marker.put("comments", doCommentsCtrl(e));
		marker.put("attachments", doAttachmentsCtrl(e));
		marker.put("files", doFilesCtrl(e));
		marker.put("descriptions", doDescriptionsCtrl(e));
		marker.put("polls", doPollsCtrl(e));
	}

	protected String doItemLink(E e, Object id, boolean full) {
		return getReadAllLink() + (full ? "?item=" : "#") + id;
	}

	protected boolean isValid(E e) {
		return e != null;
	}

	protected abstract WhereClause getWhereClause();

	protected abstract WhereClause getCountClause();

	protected abstract void renderSummary(ElephantMarker marker, E e, int page);

	protected abstract void renderItem(ElephantMarker marker, E e, int page);

	protected abstract E entity(ID value);

	protected abstract String title(E e);

	protected abstract Collection<String> metas(E e);

	protected abstract String getItemLink(E e);

	protected abstract String getReadAllLink();

	protected abstract Object doVotesCtrl(E e);

	protected abstract Object doInterestCtrl(E e);

	protected abstract Object doCommentsCtrl(E e);

	protected abstract Object doAttachmentsCtrl(E e);

	protected abstract Object doFilesCtrl(E e);

	protected abstract Object doDescriptionsCtrl(E e);

	protected abstract Object doPollsCtrl(E e);

	public IContact getContact() {
		return contact;
	}

	public Writer getWriter() {
		return writer;
	}

	public boolean isMail() {
		return mail;
	}

	public String getContextPath() {
		return contextPath;
	}

	public String getSummaryTemplate() {
		return "summary";
	}

	public String getFullTemplate() {
		return "full";
	}

	public boolean isSearchOption() {
		return searchOption;
	}

	public void setSearchOption(boolean searchOption) {
		this.searchOption = searchOption;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean isAllowMatching() {
		return false;
	}

	public boolean isAllowRanking() {
		return false;
	}

	public boolean isDoMatching() {
		return false;
	}

}
