// Stand-in for the app's server: loads the made-up database of data.xml (lists, documents with
// their time states, numbered lines, links, footnotes and related material) and renders the
// document lines as the HTML the app's viewer expects.
package stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class StandInData {

	static final LocalDate GAZETTE_DATE = LocalDate.of(1920, 1, 1);
	static final LocalDate OPEN_END = LocalDate.of(2049, 12, 31);

	LocalDate dbdate;
	/** {id, type, content} or null. */
	String[] message;
	/** The fixed lists by list id (emit, doctype, ...). */
	final Map<String, List<Item>> lists = new LinkedHashMap<String, List<Item>>();
	final Map<Integer, Doc> docs = new LinkedHashMap<Integer, Doc>();

	static final class Item {
		final int id;
		final String text;

		Item(int id, String text) {
			this.id = id;
			this.text = text;
		}
	}

	static final class Version {
		String key = "";
		boolean gazette;
		LocalDate start;
		LocalDate end;

		boolean inForceOn(LocalDate day) {
			return !gazette && !day.isBefore(start) && !day.isAfter(end);
		}
	}

	static final class Line {
		int no;
		/** Version keys holding this line; null = every version. */
		Set<String> in;
		int level;
		String para;
		String label;
		XmlNode content;
		/** Rendered content (links resolved), without the line's div. */
		String body;
		/** The complete line: <div id="sid<no>">...</div>. */
		String html;
		/** Content as plain text (tags stripped) for searching. */
		String plain;
		final List<Integer> sups = new ArrayList<Integer>();

		boolean inVersion(Version v) {
			return in == null || in.contains(v.key);
		}
	}

	static final class Doc {
		int id;
		String kind;
		String status = "1";
		int emitter;
		int type;
		int year;
		int number;
		String celex;
		String abbr;
		String list;
		String title1;
		String title2;
		LocalDate emitdate;
		LocalDate changed;
		final List<String> gazettes = new ArrayList<String>();
		Integer eng;
		Integer ger;
		Integer hun;
		int cctype;
		int court;
		int dormitory;
		int area;
		String judge;
		String lawyer;
		String description;
		int joutyp;
		int jouyea;
		int joudt;
		final List<Version> versions = new ArrayList<Version>();
		final List<Line> lines = new ArrayList<Line>();
		final Map<String, Line> labels = new HashMap<String, Line>();
		final Map<Integer, String> footnotes = new TreeMap<Integer, String>();
		/** Related material by line number. */
		final Map<Integer, String> includes = new TreeMap<Integer, String>();
		/** Outgoing links {doc, line} found in the text. */
		final List<int[]> links = new ArrayList<int[]>();
		/** Raw include elements, resolved after all documents are read. */
		final List<XmlNode> rawIncludes = new ArrayList<XmlNode>();

		/** The version in force on that day; else the latest dated one; else the gazette state. */
		Version current(LocalDate today) {
			Version latest = null;
			for (Version v : versions) {
				if (v.inForceOn(today)) {
					return v;
				}
				if (!v.gazette && (latest == null || v.start.isAfter(latest.start))) {
					latest = v;
				}
			}
			return latest != null ? latest : versions.get(0);
		}

		Version gazetteVersion() {
			for (Version v : versions) {
				if (v.gazette) {
					return v;
				}
			}
			return null;
		}

		/**
		 * The version a date picks: none -> in force today; 1920-01-01 -> the gazette state; else
		 * the version starting that day, else the one in force that day, else the nearest one.
		 */
		Version select(LocalDate day, LocalDate today) {
			if (day == null) {
				return current(today);
			}
			if (day.equals(GAZETTE_DATE)) {
				Version g = gazetteVersion();
				return g != null ? g : earliest();
			}
			for (Version v : versions) {
				if (!v.gazette && v.start.equals(day)) {
					return v;
				}
			}
			for (Version v : versions) {
				if (v.inForceOn(day)) {
					return v;
				}
			}
			Version e = earliest();
			if (e != null && day.isBefore(e.start)) {
				return e;
			}
			return current(today);
		}

		private Version earliest() {
			Version earliest = null;
			for (Version v : versions) {
				if (!v.gazette && (earliest == null || v.start.isBefore(earliest.start))) {
					earliest = v;
				}
			}
			return earliest != null ? earliest : versions.get(0);
		}

		/** Versions in listing order: gazette state first, then by start date. */
		List<Version> orderedVersions() {
			List<Version> list = new ArrayList<Version>();
			Version g = gazetteVersion();
			if (g != null) {
				list.add(g);
			}
			List<Version> dated = new ArrayList<Version>();
			for (Version v : versions) {
				if (!v.gazette) {
					dated.add(v);
				}
			}
			dated.sort((a, b) -> a.start.compareTo(b.start));
			list.addAll(dated);
			return list;
		}

		List<Line> linesOf(Version v) {
			List<Line> list = new ArrayList<Line>();
			for (Line line : lines) {
				if (line.inVersion(v)) {
					list.add(line);
				}
			}
			return list;
		}

		LocalDate startOf(Version v) {
			return v.gazette ? GAZETTE_DATE : v.start;
		}

		LocalDate endOf(Version v) {
			return v.gazette ? GAZETTE_DATE : v.end;
		}
	}

	// ---- loading ---------------------------------------------------------------------------

	static StandInData loadResource(String path) {
		InputStream in = null;
		ClassLoader own = StandInData.class.getClassLoader();
		if (own != null) {
			in = own.getResourceAsStream(path);
		}
		if (in == null && Thread.currentThread().getContextClassLoader() != null) {
			in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path);
		}
		if (in == null) {
			in = StandInData.class.getResourceAsStream("/" + path);
		}
		if (in == null) {
			throw new IllegalStateException("class-path resource not found: " + path);
		}
		try {
			try {
				return load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + path + ": " + e.getMessage(), e);
		}
	}

	static StandInData load(InputStream in) throws IOException {
		XmlNode root = XmlNode.parse(in).expand();
		StandInData data = new StandInData();
		data.dbdate = requireDate(root.attr("dbdate"), "dbdate");
		for (XmlNode node : root.elements()) {
			if ("message".equals(node.name)) {
				data.message = new String[] { node.attr("id"), node.attr("type"), renderHtml(node, null, data) };
			} else if ("list".equals(node.name)) {
				List<Item> items = new ArrayList<Item>();
				for (XmlNode item : node.elements("item")) {
					items.add(new Item(Integer.parseInt(item.attr("id")), collapse(item.textContent())));
				}
				data.lists.put(node.attr("id"), items);
			} else if ("doc".equals(node.name)) {
				Doc doc = readDoc(node);
				if (data.docs.put(doc.id, doc) != null) {
					throw new IllegalStateException("duplicate docid " + doc.id);
				}
			}
		}
		data.finish();
		return data;
	}

	private static Doc readDoc(XmlNode node) {
		Doc d = new Doc();
		d.id = Integer.parseInt(node.attr("id"));
		d.kind = node.attr("kind");
		if (node.attr("status") != null) {
			d.status = node.attr("status");
		}
		d.emitter = intAttr(node, "emitter");
		d.type = intAttr(node, "type");
		d.year = intAttr(node, "year");
		d.number = intAttr(node, "number");
		d.celex = node.attr("celex");
		d.abbr = node.attr("abbr");
		d.list = node.attr("list");
		d.emitdate = node.attr("emitdate") == null ? null : requireDate(node.attr("emitdate"), "emitdate");
		d.changed = node.attr("changed") == null ? null : requireDate(node.attr("changed"), "changed");
		d.eng = node.attr("eng") == null ? null : Integer.valueOf(node.attr("eng"));
		d.ger = node.attr("ger") == null ? null : Integer.valueOf(node.attr("ger"));
		d.hun = node.attr("hun") == null ? null : Integer.valueOf(node.attr("hun"));
		d.cctype = intAttr(node, "cctype");
		d.court = intAttr(node, "court");
		d.dormitory = intAttr(node, "dormitory");
		d.area = intAttr(node, "area");
		d.judge = node.attr("judge");
		d.lawyer = node.attr("lawyer");
		d.joutyp = intAttr(node, "joutyp");
		d.jouyea = intAttr(node, "jouyea");
		d.joudt = intAttr(node, "joudt");
		for (XmlNode child : node.elements()) {
			String n = child.name;
			if ("title1".equals(n)) {
				d.title1 = collapse(child.textContent());
			} else if ("title2".equals(n)) {
				d.title2 = collapse(child.textContent());
			} else if ("gazette".equals(n)) {
				d.gazettes.add(collapse(child.textContent()));
			} else if ("description".equals(n)) {
				d.description = collapse(child.textContent());
			} else if ("version".equals(n)) {
				Version v = new Version();
				v.key = child.attr("key") == null ? "" : child.attr("key");
				v.gazette = "1".equals(child.attr("gazette"));
				if (!v.gazette) {
					v.start = requireDate(child.attr("start"), "version start of " + d.id);
					v.end = child.attr("end") == null ? OPEN_END : requireDate(child.attr("end"), "version end");
				}
				d.versions.add(v);
			} else if ("text".equals(n)) {
				for (XmlNode l : child.elements("l")) {
					Line line = new Line();
					line.no = d.lines.size() + 1;
					line.content = l;
					line.label = l.attr("at");
					line.para = l.attr("para");
					line.level = l.attr("h") == null ? 0 : Integer.parseInt(l.attr("h"));
					if (l.attr("in") != null) {
						line.in = new HashSet<String>(Arrays.asList(l.attr("in").trim().split("\\s+")));
					}
					if (line.label != null && d.labels.put(line.label, line) != null) {
						throw new IllegalStateException("duplicate line label " + line.label + " in " + d.id);
					}
					d.lines.add(line);
				}
			} else if ("footnote".equals(n)) {
				d.footnotes.put(Integer.valueOf(child.attr("n")), null);
				d.rawIncludes.add(child);
			} else if ("include".equals(n)) {
				d.rawIncludes.add(child);
			}
		}
		if (d.title1 == null || d.title2 == null) {
			throw new IllegalStateException("document " + d.id + " needs title1 and title2");
		}
		if (d.versions.isEmpty()) {
			Version v = new Version();
			v.start = node.attr("start") != null ? requireDate(node.attr("start"), "start")
					: d.emitdate != null ? d.emitdate : LocalDate.of(2000, 1, 1);
			v.end = node.attr("end") == null ? OPEN_END : requireDate(node.attr("end"), "end");
			d.versions.add(v);
		}
		for (Version v : d.versions) {
			if (d.linesOf(v).isEmpty()) {
				throw new IllegalStateException("document " + d.id + " has an empty version " + v.key);
			}
		}
		return d;
	}

	/** Resolves links, renders every line and the related material, adds the link markers. */
	private void finish() {
		for (Doc d : docs.values()) {
			for (Line line : d.lines) {
				line.body = renderHtml(line.content, new Object[] { d, line }, this);
				line.plain = plainText(line.body);
			}
			for (XmlNode raw : d.rawIncludes) {
				String html = renderHtml(raw, new Object[] { d, null }, this);
				if ("footnote".equals(raw.name)) {
					d.footnotes.put(Integer.valueOf(raw.attr("n")), html);
				} else {
					d.includes.put(resolveLine(d, raw), html);
				}
			}
		}
		Set<String> referred = new HashSet<String>();
		for (Doc d : docs.values()) {
			for (int[] link : d.links) {
				if (link[0] != d.id) {
					referred.add(link[0] + ":" + link[1]);
				}
			}
		}
		for (Doc d : docs.values()) {
			for (Line line : d.lines) {
				StringBuilder sb = new StringBuilder();
				sb.append("<div id=\"sid").append(line.no).append("\">");
				if (line.para != null) {
					sb.append("<a name=\"para").append(line.para).append("\"></a>");
				}
				sb.append(line.level > 0 ? "<p class=\"cim" + line.level + "\">" : "<p>");
				sb.append(line.body);
				if (referred.contains(d.id + ":" + line.no)) {
					sb.append(" <a href=\"wslink/fullinc/?pid=doc&amp;doc=").append(d.id).append("&amp;line=")
							.append(line.no).append("\">[Hiv.]</a>");
				}
				if (d.includes.containsKey(line.no)) {
					sb.append(" <a href=\"wslink/partinc/?pid=doc&amp;doc=").append(d.id).append("&amp;line=")
							.append(line.no).append("\">[Kapcs.]</a>");
				}
				sb.append("</p></div>");
				line.html = sb.toString();
			}
		}
		for (Doc d : docs.values()) {
			for (Map.Entry<Integer, String> fn : d.footnotes.entrySet()) {
				if (fn.getValue() == null) {
					throw new IllegalStateException("footnote " + fn.getKey() + " of " + d.id + " is empty");
				}
			}
		}
	}

	private Line findLine(Doc d, String label, String number) {
		if (label != null) {
			return d.labels.get(label);
		}
		if (number != null) {
			int n = Integer.parseInt(number);
			return n >= 1 && n <= d.lines.size() ? d.lines.get(n - 1) : null;
		}
		return null;
	}

	private int resolveLine(Doc d, XmlNode node) {
		Line line = findLine(d, node.attr("at"), node.attr("line"));
		if (line == null) {
			throw new IllegalStateException("unknown line in " + d.id + ": at=" + node.attr("at"));
		}
		return line.no;
	}

	/** Renders the children of a data element as HTML. context = {Doc, Line} or null. */
	static String renderHtml(XmlNode node, Object[] context, StandInData data) {
		StringBuilder sb = new StringBuilder();
		for (XmlNode child : node.children) {
			renderNode(sb, child, context, data);
		}
		return sb.toString().trim();
	}

	private static final Set<String> VOID = new HashSet<String>(Arrays.asList("br", "hr", "img"));

	private static void renderNode(StringBuilder sb, XmlNode node, Object[] context, StandInData data) {
		if (node.isText()) {
			XmlNode.escape(sb, node.text.replaceAll("\\s+", " "), false);
			return;
		}
		Doc doc = context == null ? null : (Doc) context[0];
		Line line = context == null ? null : (Line) context[1];
		if ("ref".equals(node.name)) {
			Doc target = node.attr("doc") == null ? doc : data.docs.get(Integer.valueOf(node.attr("doc")));
			if (target == null) {
				throw new IllegalStateException("link to unknown document " + node.attr("doc"));
			}
			int lineNo = data.resolveLine(target, node);
			if (doc != null && line != null) {
				doc.links.add(new int[] { target.id, lineNo });
			}
			sb.append("<a href=\"wslink/?w=w0100&amp;pid=doc&amp;doc=").append(target.id).append("&amp;line=")
					.append(lineNo).append("\">");
			for (XmlNode child : node.children) {
				renderNode(sb, child, context, data);
			}
			sb.append("</a>");
			return;
		}
		if ("fn".equals(node.name)) {
			int n = Integer.parseInt(node.attr("n"));
			if (doc == null || !doc.footnotes.containsKey(n)) {
				throw new IllegalStateException("footnote mark " + n + " without a footnote");
			}
			if (line != null) {
				line.sups.add(n);
			}
			sb.append("<a href=\"wslink/?sup=").append(n).append("\"><sup>").append(n).append("</sup></a>");
			return;
		}
		sb.append('<').append(node.name);
		for (Map.Entry<String, String> e : node.attrs.entrySet()) {
			sb.append(' ').append(e.getKey()).append("=\"");
			XmlNode.escape(sb, e.getValue(), true);
			sb.append('"');
		}
		if (VOID.contains(node.name)) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (XmlNode child : node.children) {
			renderNode(sb, child, context, data);
		}
		sb.append("</").append(node.name).append('>');
	}

	// ---- lists derived from the documents ---------------------------------------------------

	String listText(String listId, int id) {
		List<Item> items = lists.get(listId);
		if (items != null) {
			for (Item item : items) {
				if (item.id == id) {
					return item.text;
				}
			}
		}
		return null;
	}

	/** The Hungarian document of a translation group, or null when the document has none. */
	Doc translationHead(Doc d) {
		Doc head = d.hun != null ? docs.get(d.hun) : d;
		if (head == null || (head.eng == null && head.ger == null)) {
			return null;
		}
		return head;
	}

	// ---- text helpers ----------------------------------------------------------------------

	static String collapse(String s) {
		return s == null ? null : s.replaceAll("\\s+", " ").trim();
	}

	/** Tags removed, the common entities decoded, spaces collapsed. */
	static String plainText(String html) {
		String s = html.replaceAll("<sup>[^<]*</sup>", " ").replaceAll("<[^>]*>", " ");
		s = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#187;", "\u00bb")
				.replace("&amp;", "&");
		return collapse(s);
	}

	static String lower(String s) {
		return s.toLowerCase(Locale.ROOT);
	}

	// ---- dates -----------------------------------------------------------------------------

	private static LocalDate requireDate(String s, String what) {
		LocalDate d = parseDate(s);
		if (d == null) {
			throw new IllegalStateException("bad date for " + what + ": " + s);
		}
		return d;
	}

	/**
	 * Accepts yyyy-MM-dd, yyyy.M.d. (with or without padding and the final dot) and the relative
	 * forms today, today-5, today+2. Returns null when the text is not a date.
	 */
	static LocalDate parseDate(String s) {
		if (s == null) {
			return null;
		}
		s = s.trim();
		try {
			if (s.startsWith("today")) {
				String rest = s.substring(5).replace(" ", "");
				long delta = rest.isEmpty() ? 0 : Long.parseLong(rest.startsWith("+") ? rest.substring(1) : rest);
				return LocalDate.now().plusDays(delta);
			}
			String[] parts = s.split("[-.]");
			if (parts.length != 3) {
				return null;
			}
			return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (NumberFormatException e) {
			return null;
		} catch (DateTimeParseException e) {
			return null;
		} catch (java.time.DateTimeException e) {
			return null;
		}
	}

	/** yyyy-MM-dd */
	static String iso(LocalDate d) {
		return d.toString();
	}

	/** yyyy.MM.dd. */
	static String dotted(LocalDate d) {
		return String.format(Locale.ROOT, "%04d.%02d.%02d.", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
	}

	/** yyyy.M.d. (no padding, as in the time-state list) */
	static String unpadded(LocalDate d) {
		return d.getYear() + "." + d.getMonthValue() + "." + d.getDayOfMonth() + ".";
	}

	private static final String[] MONTHS = { "január", "február", "március", "április", "május", "június",
			"július", "augusztus", "szeptember", "október", "november", "december" };

	/** 2023. január 5. */
	static String hungarian(LocalDate d) {
		return d.getYear() + ". " + MONTHS[d.getMonthValue() - 1] + " " + d.getDayOfMonth() + ".";
	}

	static String roman(int n) {
		int[] values = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
		String[] symbols = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			while (n >= values[i]) {
				sb.append(symbols[i]);
				n -= values[i];
			}
		}
		return sb.toString();
	}

	/** Arabic digits or a Roman numeral (an optional final dot is ignored); -1 when neither. */
	static int parseNumber(String s) {
		if (s == null) {
			return -1;
		}
		s = s.trim();
		if (s.endsWith(".")) {
			s = s.substring(0, s.length() - 1);
		}
		if (s.matches("[0-9]+")) {
			try {
				return Integer.parseInt(s);
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		String upper = s.toUpperCase(Locale.ROOT);
		if (upper.matches("M{0,4}(CM|CD|D?C{0,3})(XC|XL|L?X{0,3})(IX|IV|V?I{0,3})") && !upper.isEmpty()) {
			int total = 0;
			String symbols = "IVXLCDM";
			int[] values = { 1, 5, 10, 50, 100, 500, 1000 };
			for (int i = 0; i < upper.length(); i++) {
				int v = values[symbols.indexOf(upper.charAt(i))];
				int next = i + 1 < upper.length() ? values[symbols.indexOf(upper.charAt(i + 1))] : 0;
				total += v < next ? -v : v;
			}
			return total;
		}
		return -1;
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static int intAttr(XmlNode node, String name) {
		String v = node.attr(name);
		return v == null ? 0 : Integer.parseInt(v.trim());
	}
}
