/*
 * Builds the queries that list, count and fetch contacts for directory pages or newsletter
 * sections, then renders each contact through a template with its profile and interaction
 * controllers. The setters set the filter state (types, syndications, contact ids) before the base
 * iterator runs the queries. All three query builders share the same joins and the private
 * addCriteria, so listing, counting and single lookups apply identical filters. Listing goes
 * through Statistics, which adds matching, ranking and default sorting around those criteria. The
 * type flags also decide whether a skill cloud is offered and which flag is passed to SkillCloud.
 */
package org.pelbelio.contacts.content;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.pelbelio.attach.www.AttachCtrl;
import org.pelbelio.collections.ExpressionSet;
import org.pelbelio.contacts.Contact;
import org.pelbelio.contacts.ContactType;
import org.pelbelio.contacts.db.ContactsPU;
import org.pelbelio.contacts.profile.ProfileContext;
import org.pelbelio.contacts.relation.FuzzyRelationTypes;
import org.pelbelio.elephant.context.ElephantContext;
import org.pelbelio.elephant.context.IConstructor;
import org.pelbelio.elephant.db.WhereClause;
import org.pelbelio.elephant.impl.repository.Repository;
import org.pelbelio.elephant.impl.repository.RepositoryFile;
import org.pelbelio.elephant.web.SocialImageMap;
import org.pelbelio.elephant.web.SocialNet;
import org.pelbelio.entities.Entities;
import org.pelbelio.file.util.FileAttach;
import org.pelbelio.indicator.Statistics;
import org.pelbelio.jpa.content.EntityDaoContentIterator;
import org.pelbelio.jpa.search.DaoHtmlSearch;
import org.pelbelio.jpa.search.DaoSearchKey;
import org.pelbelio.marker.ElephantMarker;
import org.pelbelio.plugin.contacts.IContact;
import org.pelbelio.polls.PollsCtrl;
import org.pelbelio.skills.tags.SkillCloud;
import org.pelbelio.skills.tags.SkillSet;
import org.pelbelio.skills.tags.SkillTags;
import org.pelbelio.string.Strings;
import org.pelbelio.www.commentit.CommentItCtrl;
import org.pelbelio.www.describeit.DescribeItCtrl;
import org.pelbelio.www.starit.StarItCtrl;
import org.pelbelio.www.voteit.VoteItCtrl;

public class DirectoryContentIterator extends EntityDaoContentIterator<Contact, String> {

	/**
	 * Directory categories to include. A null or empty set adds no category filter, and the is*
	 * helpers below assume it is non-null.
	 */
	private Set<DirectoryType> types;
	/**
	 * Included and excluded syndication names. addCriteria may add exclusions to this field, so
	 * its contents can change when a query is built.
	 */
	private ExpressionSet syndications;
	/**
	 * When non-empty, restricts results to these contact ids.
	 */
	private List<String> contactIds;

	/**
	 * Creates a contacts iterator for templating.
	 * @param constructor Constructor context.
	 * @param writer Writer to output contents to.
	 * @param user User whose permissions will be used for front-end.
	 * @param mail <code>true</code> is iterator is built for newsletters.
	 * @param contextPath Context path for links.
	 */
	public DirectoryContentIterator(IConstructor constructor, Writer writer, IContact user, boolean mail, String contextPath) {
		super(new ContactsPU(), constructor, writer, user, mail, contextPath);
	}

	/**
	 * Get types for filtering.
	 * @return The types.
	 */
	public Set<DirectoryType> getTypes() {
		return types;
	}

	/**
	 * Set types for filtering.
	 * @param types The types.
	 */
	public void setTypes(Set<DirectoryType> types) {
		this.types = types;
	}

	/**
	 * Set types for filtering.
	 * @param types The types.
	 */
	public void setTypes(String types) {
		// Splits on commas with any surrounding whitespace, and the argument must not be null.
		// Unknown tokens are ignored, so "" or "foo" yields an empty set and no category filter.
		// Example: "companies, students" gives {COMPANIES, STUDENTS}.
		String[] type = types.split("\\s*,\\s*");
		Set<DirectoryType> set = new HashSet<DirectoryType>();
		for (int i = 0; i < type.length; i++) {
			if ("typed".equals(type[i])) {
				// "typed" adds every category except singletons, which makes isTyped true.
				set.addAll(EnumSet.complementOf(EnumSet.of(DirectoryType.DIRECTORY_SINGLETONS)));
			} else if ("companies".equals(type[i])) {
				set.add(DirectoryType.DIRECTORY_COMPANIES);
			} else if ("centers".equals(type[i])) {
				set.add(DirectoryType.DIRECTORY_CENTERS);
			} else if ("professionals".equals(type[i])) {
				set.add(DirectoryType.DIRECTORY_PROFESSIONALS);
			} else if ("educators".equals(type[i])) {
				set.add(DirectoryType.DIRECTORY_EDUCATORS);
			} else if ("students".equals(type[i])) {
				set.add(DirectoryType.DIRECTORY_STUDENTS);
			} else if ("singletons".equals(type[i])) {
				set.add(DirectoryType.DIRECTORY_SINGLETONS);
			}
		}
		setTypes(set);
	}

	/**
	 * Set syndications list for filtering.
	 * @param syndications The syndications.
	 */
	public void setSyndications(List<String> syndications) {
		// Wraps the list in ExpressionSet, which addCriteria reads as separate included and
		// excluded names.
		this.syndications = new ExpressionSet(syndications);
	}

	/**
	 * Set syndications list for filtering.
	 * @param syndications The syndications.
	 */
	public void setSyndications(String syndications) {
		// A blank string leaves any earlier syndication filter in place rather than clearing it.
		if (!Strings.isBlank(syndications)) {
			this.syndications = new ExpressionSet(Strings.csvToList(syndications));
		}
	}

	/**
	 * Set contact identifiers list for filtering.
	 * @param contactIds The identifiers.
	 */
	public void setContactIds(List<String> contactIds) {
		this.contactIds = contactIds;
	}

	/**
	 * Get skill tags cloud to link it to an structure.
	 * @return The skill tags.
	 */
	public SkillSet getCloudSkills() {
		// Returns null unless exactly one of the natural or juridical groups is complete.
		return canShowSkills() ? SkillCloud.getSkills(constructor, entityRoot(), isUserType()) : null;
	}

	/**
	 * Get skill tags from an entity to link it to an structure.
	 * @param entity The entity to get skills.
	 * @return The skill tags.
	 */
	public SkillSet getEntitySkills(Object entity) {
		return SkillTags.getSkills(entity);
	}

	protected WhereClause getWhereClause() {
		WhereClause wc = new WhereClause();
		// The trade-name connectors of the contact and of its related businesses are joined so
		// free-text search can match them. Left joins keep contacts that have neither.
		wc.addClause("select distinct contact from Contact contact");
		wc.addClause("left outer join contact.connectors connector on connector.description = :trade");
		wc.addClause("left outer join contact.businessRelations relation");
		wc.addClause("left outer join relation.business business");
		wc.addClause("left outer join business.connectors bconnector on bconnector.description = :trade");
		wc.addNamedValue("trade", "TradeName");
		// The syndication join is added only when the filter is set, because addCriteria refers to
		// syndication.name only for included names. Excluded names use a subquery instead.
		if (syndications != null && !syndications.isEmpty()) {
			wc.addClause("left outer join contact.syndications syndication");
		}
		// Statistics wraps the base clause with matching, ranking and default sorting by name, and
		// calls back addCriteria to place the filters.
		return Statistics.load(constructor, "ContactRanking", "HomonymsMatching", wc)
				.allowMatching(isAllowMatching()).allowRanking(isAllowRanking()).doMatching(isDoMatching())
				.setContact(getContact())
				.setEntityFields("contact", "id")
				.setDefaultSorting("contact.name")
				.onCriteria(w -> addCriteria(w))
				.getClause();
	}

	protected WhereClause getCountClause() {
		WhereClause wc = new WhereClause();
		// Counts distinct contacts because the joins can yield one row per relation or connector.
		// It repeats the joins of getWhereClause so the count matches the listing, but skips
		// ranking and sorting.
		wc.addClause("select count(distinct contact) from Contact contact");
		wc.addClause("left outer join contact.connectors connector on connector.description = :trade");
		wc.addClause("left outer join contact.businessRelations relation");
		wc.addClause("left outer join relation.business business");
		wc.addClause("left outer join business.connectors bconnector on bconnector.description = :trade");
		wc.addNamedValue("trade", "TradeName");
		if (syndications != null && !syndications.isEmpty()) {
			wc.addClause("left outer join contact.syndications syndication");
		}
		addCriteria(wc);
		return wc;
	}

	@Override
	protected void renderSummary(ElephantMarker marker, Contact e, int page) {
		// A null contact still renders the summary template, just without contact or profile
		// values.
		if (e != null) {
			marker.put("contact", e);
			prepareValues(e, page);
		}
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
		// Reuses the listing joins and criteria, so an id outside the current filters yields no
		// contact.
		WhereClause wc = new WhereClause();
		wc.addClause("select distinct contact from Contact contact");
		wc.addClause("left outer join contact.connectors connector on connector.description = :trade");
		wc.addClause("left outer join contact.businessRelations relation");
		wc.addClause("left outer join relation.business business");
		wc.addClause("left outer join business.connectors bconnector on bconnector.description = :trade");
		wc.addNamedValue("trade", "TradeName");
		if (syndications != null && !syndications.isEmpty()) {
			wc.addClause("left outer join contact.syndications syndication");
		}
		addCriteria(wc);
		wc.addClause("and contact.id = :id");
		wc.addNamedValue("id", value);
		// Distinct collapses the duplicate rows produced by the joins into the single matching
		// contact.
		return (Contact) dao.getSingleResultOrNull(wc);
	}

	private void addCriteria(WhereClause wc) {
		// Drops internal contacts and rows whose related business is internal. A contact with
		// another relation to a business that is not internal can still appear through that row.
		wc.addClause("where contact.type <> :type");
		wc.addClause("and (business is null or business.type <> :type)");
		wc.addNamedValue("type", ContactType.CONTACT_INTERNAL);
		// The search key from the current request's search state is applied to the contact name,
		// the business name and both trade-name connector values.
		if (isSearchOption()) {
			DaoHtmlSearch dhs = DaoHtmlSearch.getInstance(constructor, ElephantContext.getContextVariable(constructor));
			if (dhs != null) {
				DaoSearchKey dsk = (DaoSearchKey) dhs.get("search-value");
				if (dsk != null) {
					dsk.applyToQuery(wc, Arrays.asList("contact.name", "business.name", "connector.value", "bconnector.value"),
							false);
				}
			}
		}
		if (types != null && !types.isEmpty()) {
			// sep stays empty until the first alternative is written, so each later one is
			// prefixed with "or ". Example: {COMPANIES, STUDENTS} produces "and ( contact.type =
			// :ctype or ( student test and active dates ) )".
			String sep = "";
			Date now = new Date();
			wc.addClause("and (");
			// Singletons take precedence: if present, every other selected category is ignored.
			// Otherwise all five remaining categories together use the single typed test.
			if (isSingleton()) {
				FuzzyRelationTypes.isSingleton(wc, "", "contact", "relation");
			} else {
				if (isTyped()) {
					FuzzyRelationTypes.isTyped(wc, "", "relation");
				} else {
					// Companies plus centers use the combined juridical test. Otherwise each of
					// the two adds its own contact type test.
					if (isJuridical()) {
						FuzzyRelationTypes.isJuridical(wc, "", "contact");
						sep = "or ";
					} else {
						if (isCompanies()) {
							wc.addClause(sep + "contact.type = :ctype");
							wc.addNamedValue("ctype", ContactType.CONTACT_COMPANY);
							sep = "or ";
						}
						if (isCenters()) {
							wc.addClause(sep + "contact.type = :ltype");
							wc.addNamedValue("ltype", ContactType.CONTACT_LEARNINGCENTER);
							sep = "or ";
						}
					}
					// People categories use the widest combined test that fits: all three as
					// natural, professionals with educators as workers, otherwise each one alone.
					// Students are added separately whenever natural does not apply. Each
					// alternative also requires the relation to be active now: start date null or
					// not after now, and end date null or not before now.
					if (isNatural()) {
						wc.addClause(sep + "(");
						FuzzyRelationTypes.isNatural(wc, "", "relation");
						wc.addClause("and (relation.startDate is null or relation.startDate <= :now)");
						wc.addClause("and (relation.endDate is null or relation.endDate >= :now))");
						// All alternatives bind the same now, taken once per call.
						wc.addNamedValue("now", now);
						sep = "or ";
					} else {
						if (isWorkers()) {
							wc.addClause(sep + "(");
							FuzzyRelationTypes.isWorker(wc, "", "relation");
							wc.addClause("and (relation.startDate is null or relation.startDate <= :now)");
							wc.addClause("and (relation.endDate is null or relation.endDate >= :now))");
							wc.addNamedValue("now", now);
							sep = "or ";
						} else {
							if (isProfessionals()) {
								wc.addClause(sep + "(");
								FuzzyRelationTypes.isProfessional(wc, "", "relation");
								wc.addClause("and (relation.startDate is null or relation.startDate <= :now)");
								wc.addClause("and (relation.endDate is null or relation.endDate >= :now))");
								wc.addNamedValue("now", now);
								sep = "or ";
							}
							if (isEducators()) {
								wc.addClause(sep + "(");
								FuzzyRelationTypes.isEducator(wc, "", "relation");
								wc.addClause("and (relation.startDate is null or relation.startDate <= :now)");
								wc.addClause("and (relation.endDate is null or relation.endDate >= :now))");
								wc.addNamedValue("now", now);
								sep = "or ";
							}
						}
						if (isStudents()) {
							wc.addClause(sep + "(");
							FuzzyRelationTypes.isStudent(wc, "", "relation");
							wc.addClause("and (relation.startDate is null or relation.startDate <= :now)");
							wc.addClause("and (relation.endDate is null or relation.endDate >= :now))");
							wc.addNamedValue("now", now);
							sep = "or ";
						}
					}
				}
			}
			wc.addClause(")");
		}
		// When students is the only category, the networking-role names and one fixed name are
		// added as exclusions to the syndications field. Being exclusions, they need no
		// syndication join.
		if (isOnlyStudents()) {
			if (syndications == null) {
				syndications = new ExpressionSet(
						loadNegativesFrom(ProfileContext.getNetworkingRoles()));
			} else {
				syndications.addAll(loadNegativesFrom(ProfileContext.getNetworkingRoles()));
			}
			syndications.add("!brightside_admin");
		}
		if (syndications != null && !syndications.isEmpty()) {
			// Included names require a joined syndication carrying one of them. Excluded names
			// require that no syndication of the contact carries any of them.
			if (syndications.hasPositives()) {
				wc.addIn("and", "syndication.name", syndications.getPositives());
			}
			if (syndications.hasNegatives()) {
				wc.addClause("and not exists (select s from Syndication s");
				wc.addIn("where", "s.name", syndications.getNegatives());
				wc.addClause("and s.contact = contact)");
			}
		}
		if (contactIds != null && !contactIds.isEmpty()) {
			wc.addIn("and", "contact.id", contactIds);
		}
		// A skill-cloud selection narrows results to the identifiers SkillCloud returns for it, on
		// top of any explicit id list.
		if (SkillCloud.hasSelected(constructor, "contact", isUserType())) {
			wc.addIn("and", "contact.id", SkillCloud.getIdentifiers(constructor, "contact", isUserType()));
		}
	}

	@Override
	protected boolean isValid(Contact e) {
		return super.isValid(e);
	}

	private void prepareValues(Contact e, int page) {
		prepareControls(e, page);
		// Adds the contact's profile for templates after the controllers are prepared.
		marker.put("profile", e.getProfile());
	}

	@Override
	protected String title(Contact e) {
		// Returns null when the name is blank.
		if (!Strings.isBlank(e.getName())) {
			return e.getName();
		}
		return null;
	}

	@Override
	protected Collection<String> metas(Contact e) {
		ArrayList<RepositoryFile> files = new ArrayList<RepositoryFile>();
		String path = getItemLink(e);
		// Repository images are gathered only when no social image is mapped for the item link.
		// Social-suffixed images come first in the list.
		if (!SocialImageMap.hasImage(path)) {
			FileAttach fa = new FileAttach(ContactsPU.getObjectPath(e));
			Repository repository = fa.getPublishableRepository(constructor);
			files.addAll(repository.getRepositoryFiles("*_social.png,*_social.jpg"));
			files.addAll(repository.getRepositoryFiles("*.png,*.jpg"));
		}
		// The name serves as both title and description of the social metadata.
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
		// The item link is built from the contact id.
		return doItemLink(e, e.getId(), true);
	}

	protected String getReadAllLink() {
		// Falls back from the context path to the web context mapped for /directory, then to a
		// fixed profile path.
		String path = getContextPath();
		if (Strings.isBlank(path)) {
			path = ElephantContext.getEntityWebContext("/directory");
		}
		if (Strings.isBlank(path)) {
			return "/user/profile";
		}
		return path;
	}

	/**
	 * True when all five categories other than singletons are selected.
	 */
	private boolean isTyped() {
		return types.contains(DirectoryType.DIRECTORY_COMPANIES) && types.contains(DirectoryType.DIRECTORY_PROFESSIONALS)
				&& types.contains(DirectoryType.DIRECTORY_CENTERS) && types.contains(DirectoryType.DIRECTORY_EDUCATORS)
				&& types.contains(DirectoryType.DIRECTORY_STUDENTS);
	}

	private boolean isJuridical() {
		return types.contains(DirectoryType.DIRECTORY_COMPANIES) && types.contains(DirectoryType.DIRECTORY_CENTERS);
	}

	/**
	 * This requires types to be set. Null types are only handled by isUserType and canShowSkills.
	 */
	private boolean isNatural() {
		return types.contains(DirectoryType.DIRECTORY_PROFESSIONALS) && types.contains(DirectoryType.DIRECTORY_EDUCATORS)
				&& types.contains(DirectoryType.DIRECTORY_STUDENTS);
	}

	private boolean isCompanies() {
		return types.contains(DirectoryType.DIRECTORY_COMPANIES);
	}

	private boolean isCenters() {
		return types.contains(DirectoryType.DIRECTORY_CENTERS);
	}

	private boolean isWorkers() {
		return types.contains(DirectoryType.DIRECTORY_PROFESSIONALS)
				&& types.contains(DirectoryType.DIRECTORY_EDUCATORS);
	}

	private boolean isProfessionals() {
		return types.contains(DirectoryType.DIRECTORY_PROFESSIONALS);
	}

	private boolean isEducators() {
		return types.contains(DirectoryType.DIRECTORY_EDUCATORS);
	}

	private boolean isStudents() {
		return types.contains(DirectoryType.DIRECTORY_STUDENTS);
	}

	private boolean isOnlyStudents() {
		// True only for exactly {STUDENTS}. A null set is never equal.
		return EnumSet.of(DirectoryType.DIRECTORY_STUDENTS).equals(types);
	}

	private boolean isSingleton() {
		return types.contains(DirectoryType.DIRECTORY_SINGLETONS);
	}

	/**
	 * This is true when exactly one of natural or juridical holds. All types, neither group
	 * complete, or no types at all, gives no skill cloud.
	 */
	private boolean canShowSkills() {
		return types != null && (isNatural() ^ isJuridical());
	}

	private boolean isUserType() {
		// True when there is no category filter, a value addCriteria still passes to SkillCloud,
		// or when all three people categories are selected.
		return types == null || isNatural();
	}

	private List<String> loadNegativesFrom(String networkingRoles) {
		// Turns each name matched by the @name:on pattern in the roles string into an exclusion
		// prefixed with "!".
		return Strings.extractAll(networkingRoles, "\\@([a-zA-Z0-9]+):on").stream().map(s -> "!" + s).collect(Collectors.toList());
	}

}
