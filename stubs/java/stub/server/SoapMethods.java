// Stand-in for the app's server: the SOAP 1.2 methods. Every answer is computed from the request and
// the loaded data (lists, searches, paging, text search, time states) and written in the shape the
// app's response parsers read; refusals are written as SOAP faults.
package stub.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import stub.server.StandInData.Doc;
import stub.server.StandInData.Item;
import stub.server.StandInData.Line;
import stub.server.StandInData.Version;

final class SoapMethods {

	static final String ENV_NS = "http://www.w3.org/2003/05/soap-envelope";
	static final String SERVICE_NS = "http://service.example";
	static final String LIGHT = "ONLYLIGHT";

	private final SoapStandIn owner;
	private final StandInData data;

	SoapMethods(SoapStandIn owner, StandInData data) {
		this.owner = owner;
		this.data = data;
	}

	/** A refusal answered as a SOAP fault. */
	static final class StandInFault extends Exception {
		private static final long serialVersionUID = 1L;
		final String code;
		final String reason;

		StandInFault(String code, String reason, String description) {
			super(description);
			this.code = code;
			this.reason = reason;
		}
	}

	static StandInFault sessionFault(String id) {
		return new StandInFault("ns1:SESSION", "Érvénytelen munkamenet",
				"Ismeretlen vagy lejárt munkamenet-azonosító: " + id);
	}

	static StandInFault accessFault(String what) {
		return new StandInFault("ns1:ACCESS", "Nincs jogosultság", what);
	}

	static StandInFault serverFault(String what) {
		return new StandInFault("ns1:SERVER", "Szerverhiba", what);
	}

	// ---- envelope ----------------------------------------------------------------------------

	/** Answers one request body with a complete SOAP 1.2 envelope (an answer or a fault). */
	String handle(byte[] body) {
		try {
			XmlNode envelope = XmlNode.parse(new ByteArrayInputStream(body));
			XmlNode soapBody = "Envelope".equals(envelope.name) ? envelope.element("Body") : null;
			if (soapBody == null || soapBody.elements().isEmpty()) {
				throw serverFault("A kérés nem SOAP 1.2 boríték, vagy üres a Body.");
			}
			return envelope(dispatch(soapBody.elements().get(0)));
		} catch (StandInFault f) {
			return envelope(fault(f));
		} catch (IOException e) {
			return envelope(fault(serverFault("Hibás XML a kérésben: " + e.getMessage())));
		} catch (RuntimeException e) {
			return envelope(fault(serverFault("Belső hiba: " + e)));
		}
	}

	private static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><env:Envelope xmlns:env=\"" + ENV_NS + "\"><env:Body>"
				+ content + "</env:Body></env:Envelope>";
	}

	private static String fault(StandInFault f) {
		StringBuilder sb = new StringBuilder();
		sb.append("<env:Fault xmlns:ns1=\"").append(SERVICE_NS).append("\"><env:Code><env:Value>").append(f.code)
				.append("</env:Value></env:Code><env:Reason><env:Text xml:lang=\"hu\">");
		XmlNode.escape(sb, f.reason, false);
		sb.append("</env:Text></env:Reason><env:Detail><mjFault><description>");
		XmlNode.escape(sb, f.getMessage(), false);
		sb.append("</description></mjFault></env:Detail></env:Fault>");
		return sb.toString();
	}

	/** Answer element builder: children without namespace, empty values left out. */
	private static final class Out {
		private final StringBuilder sb = new StringBuilder();
		private final String name;

		Out(String name) {
			this.name = name;
			sb.append("<ns1:").append(name).append(" xmlns:ns1=\"").append(SERVICE_NS).append("\">");
		}

		Out el(String element, Object value) {
			if (value == null || value.toString().isEmpty()) {
				return this;
			}
			sb.append('<').append(element).append('>');
			XmlNode.escape(sb, value.toString(), false);
			sb.append("</").append(element).append('>');
			return this;
		}

		Out open(String element) {
			sb.append('<').append(element).append('>');
			return this;
		}

		Out close(String element) {
			sb.append("</").append(element).append('>');
			return this;
		}

		String finish() {
			return sb.append("</ns1:").append(name).append('>').toString();
		}
	}

	// ---- dispatch ----------------------------------------------------------------------------

	private static final Set<String> SESSION_METHODS = new LinkedHashSet<String>(Arrays.asList("mjChoiceList",
			"mjSearchDB", "mjOpenDocument", "mjGetInclude", "mjGetDocumentInfo"));

	private String dispatch(XmlNode call) throws StandInFault {
		String method = call.name;
		if ("mjLoginUser".equals(method)) {
			return loginUser(call);
		}
		if ("mjDeviceInfo".equals(method)) {
			return deviceInfo(call);
		}
		if (!SESSION_METHODS.contains(method)) {
			throw serverFault("Ismeretlen metódus: " + method);
		}
		String sessionId = call.value("sessionid");
		String[] rights = sessionId == null ? null : owner.sessionRights(sessionId);
		if (rights == null) {
			throw sessionFault(sessionId);
		}
		boolean light = Arrays.asList(rights).contains(LIGHT);
		if ("mjChoiceList".equals(method)) {
			return choiceList(call, light);
		}
		if ("mjSearchDB".equals(method)) {
			return searchDB(call);
		}
		if ("mjOpenDocument".equals(method)) {
			return openDocument(call, light);
		}
		if ("mjGetInclude".equals(method)) {
			return getInclude(call);
		}
		return documentInfo(call);
	}

	private static Integer intParam(XmlNode parent, String name) throws StandInFault {
		String v = parent == null ? null : parent.value(name);
		if (v == null) {
			return null;
		}
		try {
			return Integer.valueOf(v);
		} catch (NumberFormatException e) {
			throw serverFault("Hibás paraméter: " + name + "=" + v);
		}
	}

	private static String strParam(XmlNode parent, String name) {
		return parent == null ? null : parent.value(name);
	}

	private Doc requireDoc(Integer docid) throws StandInFault {
		if (docid == null) {
			throw serverFault("Hiányzó paraméter: docid");
		}
		Doc d = data.docs.get(docid);
		if (d == null) {
			throw serverFault("Ismeretlen dokumentum: " + docid);
		}
		return d;
	}

	private static LocalDate today() {
		return LocalDate.now();
	}

	// ---- sign-in -----------------------------------------------------------------------------

	private String loginUser(XmlNode call) {
		String[] rights = owner.rightsFor(call.value("username"), call.value("password"));
		Out out = new Out("mjLoginResponse");
		if (rights == null) {
			return out.el("status", 2).finish();
		}
		String session = owner.createSession(rights);
		out.el("status", 0).el("session", session);
		for (String right : rights) {
			out.el("right", right);
		}
		out.el("dbdate", StandInData.iso(data.dbdate));
		String[] message = owner.serverMessage();
		if (message != null && message[0] != null && !sameId(call.value("messageid"), message[0])) {
			out.open("message").el("id", message[0]).el("type", message[1]).el("content", message[2])
					.close("message");
		}
		return out.finish();
	}

	private static boolean sameId(String sent, String id) {
		if (sent == null) {
			return false;
		}
		try {
			return Long.parseLong(sent.trim()) == Long.parseLong(id.trim());
		} catch (NumberFormatException e) {
			return sent.trim().equals(id.trim());
		}
	}

	private String deviceInfo(XmlNode call) {
		Out out = new Out("mjLoginResponse");
		if (call.value("deviceid") == null) {
			return out.el("status", 2).finish();
		}
		String[] rights = { LIGHT };
		String session = owner.createSession(rights);
		out.el("status", 0).el("session", session);
		for (String right : rights) {
			out.el("right", right);
		}
		return out.el("dbdate", StandInData.iso(data.dbdate)).finish();
	}

	// ---- choice lists ------------------------------------------------------------------------

	private String choiceList(XmlNode call, boolean light) throws StandInFault {
		String listid = call.value("listid");
		if (listid == null) {
			throw serverFault("Hiányzó paraméter: listid");
		}
		Integer maxitems = intParam(call, "maxitems");
		List<Item> items = new ArrayList<Item>();
		if ("abbr".equals(listid)) {
			for (Doc d : data.docs.values()) {
				if (d.abbr != null) {
					items.add(new Item(d.id, d.abbr + " - " + d.title1 + " " + d.title2));
				}
			}
		} else if ("annot".equals(listid) || "newptkannot".equals(listid) || "tax".equals(listid)) {
			for (Doc d : data.docs.values()) {
				if ("annot".equals(d.kind) && listid.equals(d.list)) {
					items.add(new Item(d.id, d.title1));
				}
			}
		} else if ("foreign".equals(listid)) {
			for (Doc d : data.docs.values()) {
				if (d.hun == null && (d.eng != null || d.ger != null)) {
					items.add(new Item(d.id, "HU " + d.title1 + " " + d.title2));
					addForeign(items, d.eng, "EN");
					addForeign(items, d.ger, "DE");
				}
			}
		} else if ("doctoc".equals(listid) || "htmlfoot".equals(listid) || "docdates".equals(listid)) {
			if ("docdates".equals(listid) && light) {
				throw accessFault("Az időállapotok listája a próbaverzióban nem érhető el.");
			}
			Doc d = requireDoc(intParam(call, "docid"));
			if ("docdates".equals(listid)) {
				int k = 1;
				for (Version v : d.orderedVersions()) {
					String text = v.gazette ? "1920.1.1.#1920.1.1."
							: StandInData.unpadded(v.start) + "#" + StandInData.unpadded(v.end);
					items.add(new Item(k++, text));
				}
			} else {
				Version v = d.select(validDate(call.value("param")), today());
				List<Line> lines = d.linesOf(v);
				if ("doctoc".equals(listid)) {
					int k = 1;
					for (Line line : lines) {
						if (line.level > 0) {
							items.add(new Item(k++, "<p class=\"toclevel" + line.level
									+ "\"><a href=\"wslink/?w=w0100&amp;pid=doc&amp;doc=" + d.id + "&amp;line="
									+ line.no + "\">" + XmlNode.escape(line.plain) + "</a></p>"));
						}
					}
				} else {
					Set<Integer> sups = new TreeSet<Integer>();
					for (Line line : lines) {
						sups.addAll(line.sups);
					}
					for (Integer n : sups) {
						items.add(new Item(n, d.footnotes.get(n)));
					}
				}
			}
		} else {
			List<Item> fixed = data.lists.get(listid);
			if (fixed == null) {
				throw serverFault("Ismeretlen lista: " + listid);
			}
			items.addAll(fixed);
		}
		if (maxitems != null && maxitems > 0 && items.size() > maxitems) {
			items = items.subList(0, maxitems);
		}
		Out out = new Out("mjItemsList").el("listname", listid);
		for (Item item : items) {
			out.open("items").el("itemid", item.id).el("text", item.text).close("items");
		}
		return out.finish();
	}

	private void addForeign(List<Item> items, Integer id, String lang) {
		Doc t = id == null ? null : data.docs.get(id);
		if (t != null) {
			items.add(new Item(t.id, lang + " " + t.title1 + " " + t.title2));
		}
	}

	/** The date of a "validdate=yyyy.MM.dd." parameter, or null. */
	private static LocalDate validDate(String param) {
		if (param == null) {
			return null;
		}
		for (String part : param.split("##|&")) {
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).trim().equals("validdate")) {
				return StandInData.parseDate(part.substring(eq + 1));
			}
		}
		return null;
	}

	// ---- searches ----------------------------------------------------------------------------

	private String searchDB(XmlNode call) throws StandInFault {
		XmlNode params = call.element("params");
		Integer startitem = intParam(params, "startitem");
		Integer maxitems = intParam(params, "maxitems");
		List<Doc> hits = search(parseQuery(call.value("query")));
		int total = hits.size();
		int from = startitem == null || startitem < 0 ? 0 : Math.min(startitem, total);
		int to = maxitems == null || maxitems <= 0 ? total : (int) Math.min((long) total, (long) from + maxitems);
		Out out = new Out("mjHitList");
		out.open("params").el("startitem", from).el("maxitems", maxitems != null ? maxitems : to - from)
				.el("hitcount", total).close("params");
		for (Doc d : hits.subList(from, to)) {
			out.open("hits").el("docid", d.id).el("status", d.status).el("title1", d.title1).el("title2", d.title2)
					.close("hits");
		}
		return out.finish();
	}

	/** "k=v##k=v": split on "##", then on the first "="; a later key wins. */
	static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null) {
			return map;
		}
		for (String part : query.split("##")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				String value = part.substring(eq + 1).trim();
				if (!value.isEmpty()) {
					map.put(part.substring(0, eq).trim(), value);
				}
			}
		}
		return map;
	}

	private List<Doc> search(Map<String, String> q) {
		String kind = q.get("search");
		if ("law".equals(kind)) {
			return lawSearch(q);
		}
		if ("change".equals(kind)) {
			return changeSearch(q);
		}
		if ("reference".equals(kind)) {
			return referenceSearch(q);
		}
		if ("judgment".equals(kind)) {
			return judgmentSearch(q);
		}
		if ("text".equals(kind)) {
			return textSearch(q);
		}
		if ("gazette".equals(kind)) {
			return gazetteSearch(q);
		}
		return new ArrayList<Doc>();
	}

	/** HU and EU acts of the ltype wanted (both when ltype is absent or unknown). */
	private static boolean ofLtype(Doc d, String ltype) {
		boolean hu = "hu".equals(d.kind);
		boolean eu = "eu".equals(d.kind);
		if ("HU".equalsIgnoreCase(ltype)) {
			return hu;
		}
		if ("EU".equalsIgnoreCase(ltype)) {
			return eu;
		}
		return hu || eu;
	}

	/** True when the filter is absent, or it is a number equal to the value. */
	private static boolean intMatch(String filter, int value) {
		if (filter == null) {
			return true;
		}
		try {
			return Integer.parseInt(filter.trim()) == value;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private List<Doc> lawSearch(Map<String, String> q) {
		List<Doc> hits = new ArrayList<Doc>();
		String celex = q.get("celex");
		String number = q.get("lawnumber");
		int wantedNumber = StandInData.parseNumber(number);
		for (Doc d : data.docs.values()) {
			if (!ofLtype(d, celex != null && q.get("ltype") == null ? "EU" : q.get("ltype"))) {
				continue;
			}
			if (celex != null && (d.celex == null || !d.celex.equalsIgnoreCase(celex.replace(" ", "")))) {
				continue;
			}
			if (!intMatch(q.get("emitter"), d.emitter) || !intMatch(q.get("type"), d.type)
					|| !intMatch(q.get("lawyear"), d.year)) {
				continue;
			}
			if (number != null && wantedNumber != d.number) {
				continue;
			}
			hits.add(d);
		}
		return hits;
	}

	private List<Doc> changeSearch(Map<String, String> q) {
		List<Doc> hits = new ArrayList<Doc>();
		LocalDate since = StandInData.parseDate(q.get("startdate"));
		if (since == null) {
			return hits;
		}
		for (Doc d : data.docs.values()) {
			if ("hu".equals(d.kind) && d.changed != null && !d.changed.isBefore(since)) {
				hits.add(d);
			}
		}
		hits.sort((a, b) -> a.changed.equals(b.changed) ? Integer.compare(a.id, b.id) : b.changed.compareTo(a.changed));
		return hits;
	}

	private List<Doc> referenceSearch(Map<String, String> q) {
		List<Doc> hits = new ArrayList<Doc>();
		int docid = StandInData.parseNumber(q.get("docid"));
		int lineid = StandInData.parseNumber(q.get("lineid"));
		for (Doc d : data.docs.values()) {
			if (d.id == docid) {
				continue;
			}
			for (int[] link : d.links) {
				if (link[0] == docid && link[1] == lineid) {
					hits.add(d);
					break;
				}
			}
		}
		return hits;
	}

	private boolean listMatch(String filter, String listId, int id) {
		if (filter == null) {
			return true;
		}
		String text = data.listText(listId, id);
		return (text != null && text.trim().equalsIgnoreCase(filter.trim())) || filter.trim().equals(String.valueOf(id));
	}

	private static boolean containsIgnoreCase(String haystack, String needle) {
		if (needle == null) {
			return true;
		}
		return haystack != null && StandInData.lower(haystack).contains(StandInData.lower(needle.trim()));
	}

	/** All words of the text occur (case-insensitive, any order). */
	private static boolean allWords(String haystack, String words) {
		String hay = StandInData.lower(haystack);
		for (String word : StandInData.lower(words).trim().split("\\s+")) {
			if (!word.isEmpty() && !hay.contains(word)) {
				return false;
			}
		}
		return true;
	}

	private List<Doc> judgmentSearch(Map<String, String> q) {
		List<Doc> hits = new ArrayList<Doc>();
		LocalDate today = today();
		for (Doc d : data.docs.values()) {
			if (!"judgment".equals(d.kind)) {
				continue;
			}
			if (!listMatch(q.get("type"), "cctype", d.cctype) || !listMatch(q.get("court"), "cccourt", d.court)
					|| !listMatch(q.get("dormitory"), "ccdormitory", d.dormitory)
					|| !listMatch(q.get("area"), "ccarea", d.area)) {
				continue;
			}
			if (!intMatch(q.get("year"), d.year) || !containsIgnoreCase(d.judge, q.get("judge"))
					|| !containsIgnoreCase(d.lawyer, q.get("lawyer"))) {
				continue;
			}
			String text = q.get("text");
			if (text != null) {
				String texttype = q.get("texttype");
				String hay = d.description == null ? "" : d.description;
				if (texttype != null && !"description".equals(texttype)) {
					hay = hay + " " + d.title1 + " " + d.title2 + " " + versionText(d, d.current(today));
				}
				if (!allWords(hay, text)) {
					continue;
				}
			}
			hits.add(d);
		}
		return hits;
	}

	private static String versionText(Doc d, Version v) {
		StringBuilder sb = new StringBuilder();
		for (Line line : d.linesOf(v)) {
			sb.append(line.plain).append(' ');
		}
		return sb.toString();
	}

	private List<Doc> textSearch(Map<String, String> q) {
		List<Doc> hits = new ArrayList<Doc>();
		String txt = q.get("txt");
		if (txt == null) {
			return hits;
		}
		boolean exact = "1".equals(q.get("match"));
		boolean titleOnly = "title".equalsIgnoreCase(q.get("find"));
		String phrase = StandInData.lower(StandInData.collapse(txt));
		LocalDate today = today();
		for (Doc d : data.docs.values()) {
			if (!ofLtype(d, q.get("ltype"))) {
				continue;
			}
			String hay = d.title1 + " " + d.title2;
			if (!titleOnly) {
				hay = hay + " " + versionText(d, d.current(today));
			}
			hay = StandInData.collapse(hay);
			if (exact ? StandInData.lower(hay).contains(phrase) : allWords(hay, txt)) {
				hits.add(d);
			}
		}
		return hits;
	}

	private List<Doc> gazetteSearch(Map<String, String> q) {
		List<Doc> hits = new ArrayList<Doc>();
		String issue = q.get("joudt");
		int wantedIssue = StandInData.parseNumber(issue);
		for (Doc d : data.docs.values()) {
			if (!"gazette".equals(d.kind) || !intMatch(q.get("joutyp"), d.joutyp) || !intMatch(q.get("jouyea"), d.jouyea)) {
				continue;
			}
			if (issue != null && wantedIssue != d.joudt) {
				continue;
			}
			hits.add(d);
		}
		return hits;
	}

	// ---- documents ---------------------------------------------------------------------------

	private String openDocument(XmlNode call, boolean light) throws StandInFault {
		Doc d = requireDoc(intParam(call, "docid"));
		XmlNode p = call.element("params");
		String startdate = strParam(p, "startdate");
		String section = strParam(p, "section");
		Integer lineid = intParam(p, "lineid");
		String searchtext = strParam(p, "searchtext");
		String highlight = strParam(p, "highlighttext");
		Integer maxdocsize = intParam(p, "maxdocsize");
		Integer actpage = intParam(p, "actpage");

		LocalDate today = today();
		if (light && "2".equals(d.status)) {
			throw accessFault("A nem hatályos dokumentumok a próbaverzióban nem érhetők el.");
		}
		LocalDate wanted = StandInData.parseDate(startdate);
		if (startdate != null && wanted == null) {
			throw serverFault("Hibás paraméter: startdate=" + startdate);
		}
		Version version = d.select(wanted, today);
		if (light && version != d.current(today)) {
			throw accessFault("Korábbi időállapotok a próbaverzióban nem érhetők el.");
		}
		List<Line> lines = d.linesOf(version);
		String[] html = new String[lines.size()];
		for (int i = 0; i < html.length; i++) {
			html[i] = lines.get(i).html;
		}

		String term = searchtext != null ? stripStars(searchtext) : highlight != null ? stripStars(highlight) : null;
		int[] hitLines = new int[0];
		if (term != null && !term.isEmpty()) {
			hitLines = Highlighter.mark(lines, html, term);
		}

		List<int[]> pages = paginate(html, maxdocsize);
		int page = actpage == null ? 0 : Math.max(0, Math.min(actpage, pages.size() - 1));
		int lineOut = 0;
		if (lineid != null && lineid > 0) {
			lineOut = lineid;
			int index = indexOfLine(lines, lineid);
			if (index >= 0) {
				page = pageOf(pages, index);
			}
		}
		if (section != null) {
			int index = indexOfSection(lines, section);
			if (index >= 0) {
				page = pageOf(pages, index);
				lineOut = lines.get(index).no;
			} else {
				page = actpage == null ? 0 : Math.max(0, Math.min(actpage, pages.size() - 1));
				lineOut = 0;
			}
		}
		Integer searchresult = null;
		if (searchtext != null) {
			if (hitLines.length > 0) {
				searchresult = hitLines.length;
				page = pageOf(pages, indexOfLine(lines, hitLines[0]));
				lineOut = 0;
			} else if (term != null && !term.isEmpty() && titleHas(d, term)) {
				searchresult = -1;
				lineOut = lines.get(0).no;
				page = 0;
			} else {
				searchresult = 0;
				lineOut = 0;
				page = 0;
			}
		}

		StringBuilder pageHtml = new StringBuilder();
		for (int i = pages.get(page)[0]; i < pages.get(page)[1]; i++) {
			pageHtml.append(html[i]);
		}
		Out out = new Out("mjDocument").el("docid", d.id).el("html", pageHtml.toString());
		out.open("params").el("title1", d.title1).el("title2", d.title2)
				.el("startdate", StandInData.iso(d.startOf(version))).el("enddate", StandInData.iso(d.endOf(version)))
				.el("section", section).el("lineid", lineOut).el("searchtext", searchtext)
				.el("searchresult", searchresult).el("maxdocsize", maxdocsize).el("pagecount", pages.size())
				.el("actpage", page);
		Doc head = data.translationHead(d);
		if (head != null) {
			out.el("engid", head.eng).el("gerid", head.ger).el("hunid", head.id);
		}
		out.close("params");
		return out.finish();
	}

	private static String stripStars(String s) {
		return StandInData.collapse(s.replace("*", ""));
	}

	private static boolean titleHas(Doc d, String term) {
		String title = StandInData.collapse(d.title1 + " " + d.title2);
		return StandInData.lower(title).contains(StandInData.lower(term)) || allWords(title, term);
	}

	/** Pages as {first index, end index} of at most maxdocsize KB of HTML each. */
	private static List<int[]> paginate(String[] html, Integer maxdocsize) {
		List<int[]> pages = new ArrayList<int[]>();
		long limit = maxdocsize == null || maxdocsize <= 0 ? Long.MAX_VALUE : maxdocsize * 1024L;
		int start = 0;
		long size = 0;
		for (int i = 0; i < html.length; i++) {
			int bytes = StandInData.utf8(html[i]).length;
			if (i > start && size + bytes > limit) {
				pages.add(new int[] { start, i });
				start = i;
				size = 0;
			}
			size += bytes;
		}
		pages.add(new int[] { start, html.length });
		return pages;
	}

	private static int pageOf(List<int[]> pages, int index) {
		for (int i = 0; i < pages.size(); i++) {
			if (index >= pages.get(i)[0] && index < pages.get(i)[1]) {
				return i;
			}
		}
		return 0;
	}

	private static int indexOfLine(List<Line> lines, int no) {
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).no == no) {
				return i;
			}
		}
		return -1;
	}

	/** The line carrying name="para<section>" (also "5:2" for "para5_2", and "5. §" for "5"). */
	private static int indexOfSection(List<Line> lines, String section) {
		String s = section.trim().replace("§", "").trim();
		if (s.endsWith(".")) {
			s = s.substring(0, s.length() - 1).trim();
		}
		for (int i = 0; i < lines.size(); i++) {
			String para = lines.get(i).para;
			if (para != null && (para.equals(section) || para.equals(s) || para.equals(s.replace(':', '_')))) {
				return i;
			}
		}
		return -1;
	}

	// ---- related material, document info -----------------------------------------------------

	private String getInclude(XmlNode call) throws StandInFault {
		XmlNode p = call.element("params");
		Doc d = requireDoc(intParam(p, "docid"));
		Integer lineid = intParam(p, "lineid");
		if (lineid == null) {
			throw serverFault("Hiányzó paraméter: lineid");
		}
		String html = d.includes.get(lineid);
		if (html == null) {
			throw serverFault("Nincs kapcsolódó anyag: " + d.id + "/" + lineid);
		}
		Version v = d.select(StandInData.parseDate(strParam(p, "startdate")), today());
		Out out = new Out("mjInclude").el("html", html);
		out.open("params").el("docid", d.id).el("lineid", lineid).el("startdate", StandInData.iso(d.startOf(v)))
				.el("enddate", StandInData.iso(d.endOf(v))).el("position", intParam(p, "position")).close("params");
		return out.finish();
	}

	private String documentInfo(XmlNode call) throws StandInFault {
		Doc d = requireDoc(intParam(call, "docid"));
		Version current = d.current(today());
		Doc head = data.translationHead(d);
		Set<String> wanted = new LinkedHashSet<String>();
		for (XmlNode node : call.elements("params")) {
			String name = node.textContent().trim();
			if (!name.isEmpty()) {
				wanted.add(name);
			}
		}
		Out out = new Out("mjDocumentInfo").el("docid", d.id);
		for (String key : wanted) {
			List<String> values = new ArrayList<String>();
			if ("emitdate".equals(key) && d.emitdate != null) {
				values.add(StandInData.dotted(d.emitdate));
			} else if ("startdate".equals(key)) {
				values.add(StandInData.dotted(d.startOf(current)));
			} else if ("enddate".equals(key)) {
				values.add(StandInData.dotted(d.endOf(current)));
			} else if ("title1".equals(key)) {
				values.add(d.title1);
			} else if ("title2".equals(key)) {
				values.add(d.title2);
			} else if ("gazettes".equals(key)) {
				values.addAll(d.gazettes);
			} else if ("langeng".equals(key) && head != null && head.eng != null && head.eng != d.id) {
				values.add(String.valueOf(head.eng));
			} else if ("langger".equals(key) && head != null && head.ger != null && head.ger != d.id) {
				values.add(String.valueOf(head.ger));
			} else if ("langhun".equals(key) && head != null && head.id != d.id) {
				values.add(String.valueOf(head.id));
			} else if ("emitterids".equals(key) && d.emitter > 0) {
				values.add(String.valueOf(d.emitter));
			} else if ("typeid".equals(key) && d.type > 0) {
				values.add(String.valueOf(d.type));
			} else if ("number".equals(key) && d.number > 0) {
				values.add(String.valueOf(d.number));
			} else if ("year".equals(key) && d.year > 0) {
				values.add(String.valueOf(d.year));
			}
			for (String value : values) {
				if (value != null && !value.isEmpty()) {
					out.open("params").el("key", key).el("value", value).close("params");
				}
			}
		}
		return out.finish();
	}

	// ---- in-document search ------------------------------------------------------------------

	/** Marks the hits of a word or phrase in the text of the lines (never inside tags). */
	static final class Highlighter {

		private Highlighter() {
		}

		/**
		 * Replaces html[i] by the marked text and returns the line number of every hit, in
		 * document order. The phrase is searched first; when it has no hit and has several words,
		 * the words are marked one by one.
		 */
		static int[] mark(List<Line> lines, String[] html, String term) {
			String[] terms = { XmlNode.escape(term) };
			List<List<int[]>> found = find(html, terms);
			if (count(found) == 0 && term.contains(" ")) {
				String[] words = term.split(" ");
				Arrays.sort(words, (a, b) -> b.length() - a.length());
				for (int i = 0; i < words.length; i++) {
					words[i] = XmlNode.escape(words[i]);
				}
				found = find(html, words);
			}
			int total = count(found);
			int[] hitLines = new int[total];
			int k = 0;
			for (int i = 0; i < found.size(); i++) {
				for (int j = 0; j < found.get(i).size(); j++) {
					hitLines[k++] = lines.get(i).no;
				}
			}
			k = 0;
			for (int i = 0; i < found.size(); i++) {
				if (found.get(i).isEmpty()) {
					continue;
				}
				// insertions {position, order, text}: the span around each hit, then its » link
				// (after the enclosing link when the hit is inside one, so links do not nest)
				String s = html[i];
				List<Object[]> inserts = new ArrayList<Object[]>();
				for (int[] hit : found.get(i)) {
					int prev = k > 0 ? hitLines[k - 1] : 0;
					int next = k + 1 < total ? hitLines[k + 1] : 0;
					int order = inserts.size();
					inserts.add(new Object[] { hit[0], order, "<span class=\"hl\" id=\"ws" + k + "_0\">" });
					inserts.add(new Object[] { hit[0] + hit[1], order + 1, "</span>" });
					inserts.add(new Object[] { hit[2], order + 2,
							"<a href=\"wslink/?prev=" + prev + "&amp;next=" + next + "\">&#187;</a>" });
					k++;
				}
				inserts.sort((a, b) -> {
					int byPosition = Integer.compare((Integer) a[0], (Integer) b[0]);
					return byPosition != 0 ? byPosition : Integer.compare((Integer) a[1], (Integer) b[1]);
				});
				StringBuilder sb = new StringBuilder(s.length() + 200);
				int pos = 0;
				for (Object[] insert : inserts) {
					int at = (Integer) insert[0];
					sb.append(s, pos, at).append((String) insert[2]);
					pos = at;
				}
				sb.append(s, pos, s.length());
				html[i] = sb.toString();
			}
			return hitLines;
		}

		private static int count(List<List<int[]>> found) {
			int n = 0;
			for (List<int[]> list : found) {
				n += list.size();
			}
			return n;
		}

		/** Hits per line as {start, length, where the » link goes}. */
		private static List<List<int[]>> find(String[] html, String[] terms) {
			List<List<int[]>> found = new ArrayList<List<int[]>>();
			for (String s : html) {
				List<int[]> hits = new ArrayList<int[]>();
				int i = 0;
				int n = s.length();
				int anchorEnd = -1;
				while (i < n) {
					char c = s.charAt(i);
					if (c == '<') {
						int end = s.indexOf('>', i);
						if (s.startsWith("<a ", i)) {
							int close = s.indexOf("</a>", i);
							anchorEnd = close < 0 ? n : close + 4;
						}
						i = end < 0 ? n : end + 1;
						continue;
					}
					if (c == '&') {
						int end = s.indexOf(';', i);
						if (end > i && end - i <= 8) {
							i = end + 1;
							continue;
						}
					}
					int length = 0;
					for (String t : terms) {
						if (!t.isEmpty() && s.regionMatches(true, i, t, 0, t.length())) {
							length = t.length();
							break;
						}
					}
					if (length > 0) {
						hits.add(new int[] { i, length, i < anchorEnd ? anchorEnd : i + length });
						i += length;
					} else {
						i++;
					}
				}
				found.add(hits);
			}
			return found;
		}
	}
}
