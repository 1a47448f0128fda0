// Stand-in for the app's server: a tiny element tree read with the XmlPull parser (kxml2). It holds
// both the SOAP requests and the data file, and expands the data file's <repeat> templates.
package stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class XmlNode {

	/** Local name (namespaces are dropped); null for a text node. */
	final String name;
	/** The text of a text node; null for an element. */
	String text;
	final Map<String, String> attrs = new LinkedHashMap<String, String>();
	final List<XmlNode> children = new ArrayList<XmlNode>();

	XmlNode(String name, String text) {
		this.name = name;
		this.text = text;
	}

	boolean isText() {
		return name == null;
	}

	String attr(String key) {
		return attrs.get(key);
	}

	/** Child elements only, in order. */
	List<XmlNode> elements() {
		List<XmlNode> list = new ArrayList<XmlNode>();
		for (XmlNode child : children) {
			if (!child.isText()) {
				list.add(child);
			}
		}
		return list;
	}

	List<XmlNode> elements(String localName) {
		List<XmlNode> list = new ArrayList<XmlNode>();
		for (XmlNode child : children) {
			if (localName.equals(child.name)) {
				list.add(child);
			}
		}
		return list;
	}

	XmlNode element(String localName) {
		for (XmlNode child : children) {
			if (localName.equals(child.name)) {
				return child;
			}
		}
		return null;
	}

	/** All text below this node, concatenated. */
	String textContent() {
		if (isText()) {
			return text;
		}
		StringBuilder sb = new StringBuilder();
		for (XmlNode child : children) {
			sb.append(child.textContent());
		}
		return sb.toString();
	}

	/**
	 * Trimmed text of the first child element with that local name; null when the element is
	 * absent, is marked nil, or holds only whitespace (a missing parameter).
	 */
	String value(String localName) {
		XmlNode child = element(localName);
		if (child == null || child.isNil()) {
			return null;
		}
		String value = child.textContent().trim();
		return value.isEmpty() ? null : value;
	}

	boolean isNil() {
		return "true".equals(attrs.get("nil")) || "true".equals(attrs.get("null"));
	}

	private void addText(String value) {
		if (!children.isEmpty() && children.get(children.size() - 1).isText()) {
			XmlNode last = children.get(children.size() - 1);
			last.text = last.text + value;
		} else {
			children.add(new XmlNode(null, value));
		}
	}

	/** Parses a whole document (encoding from its declaration, UTF-8 by default). */
	static XmlNode parse(InputStream in) throws IOException {
		KXmlParser parser = new KXmlParser();
		try {
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, null);
			XmlNode root = null;
			Deque<XmlNode> stack = new ArrayDeque<XmlNode>();
			int event = parser.next();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					XmlNode node = new XmlNode(parser.getName(), null);
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						node.attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					if (stack.isEmpty()) {
						root = node;
					} else {
						stack.peek().children.add(node);
					}
					stack.push(node);
				} else if (event == XmlPullParser.END_TAG) {
					stack.pop();
				} else if (event == XmlPullParser.TEXT && !stack.isEmpty()) {
					stack.peek().addText(parser.getText());
				}
				event = parser.next();
			}
			if (root == null) {
				throw new IOException("no root element");
			}
			return root;
		} catch (XmlPullParserException e) {
			throw new IOException("malformed XML: " + e.getMessage(), e);
		}
	}

	// ---- templates -------------------------------------------------------------------------

	/**
	 * Copies the tree, replacing every <repeat var="i" from="a" to="b"> by its children repeated
	 * for i = a..b, with {expression} placeholders in text and attribute values evaluated.
	 */
	XmlNode expand() {
		List<XmlNode> list = expand(this, Collections.<String, Integer>emptyMap());
		if (list.size() != 1) {
			throw new IllegalArgumentException("the root element cannot be a repeat");
		}
		return list.get(0);
	}

	private static List<XmlNode> expand(XmlNode node, Map<String, Integer> vars) {
		List<XmlNode> out = new ArrayList<XmlNode>();
		if (node.isText()) {
			out.add(new XmlNode(null, Templates.substitute(node.text, vars)));
			return out;
		}
		if ("repeat".equals(node.name)) {
			String var = node.attrs.containsKey("var") ? node.attrs.get("var") : "i";
			int from = Templates.evalInt(Templates.substitute(node.attrs.get("from"), vars), vars);
			int to = Templates.evalInt(Templates.substitute(node.attrs.get("to"), vars), vars);
			for (int v = from; v <= to; v++) {
				Map<String, Integer> inner = new HashMap<String, Integer>(vars);
				inner.put(var, v);
				for (XmlNode child : node.children) {
					out.addAll(expand(child, inner));
				}
			}
			return out;
		}
		XmlNode copy = new XmlNode(node.name, null);
		for (Map.Entry<String, String> e : node.attrs.entrySet()) {
			copy.attrs.put(e.getKey(), Templates.substitute(e.getValue(), vars));
		}
		for (XmlNode child : node.children) {
			for (XmlNode c : expand(child, vars)) {
				if (c.isText()) {
					copy.addText(c.text);
				} else {
					copy.children.add(c);
				}
			}
		}
		out.add(copy);
		return out;
	}

	// ---- escaping --------------------------------------------------------------------------

	static void escape(StringBuilder sb, String s, boolean attribute) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append(attribute ? "&quot;" : "\"");
				break;
			default:
				if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') {
					sb.append(' ');
				} else {
					sb.append(c);
				}
			}
		}
	}

	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		escape(sb, s, false);
		return sb.toString();
	}

	/**
	 * Small helpers for the {...} placeholders of templates: integer arithmetic on loop variables
	 * (i, 1000+i, 2*i-1), {date:BASE:EXPR} (yyyy-MM-dd), {hudate:BASE:EXPR} (2023. január 5.),
	 * {pick:EXPR:a|b|c} and {roman:EXPR}.
	 */
	static final class Templates {

		private Templates() {
		}

		static String substitute(String s, Map<String, Integer> vars) {
			if (s == null || vars.isEmpty() || s.indexOf('{') < 0) {
				return s;
			}
			StringBuilder sb = new StringBuilder();
			int i = 0;
			while (i < s.length()) {
				int open = s.indexOf('{', i);
				int close = open < 0 ? -1 : s.indexOf('}', open);
				if (open < 0 || close < 0) {
					sb.append(s, i, s.length());
					break;
				}
				sb.append(s, i, open);
				sb.append(evaluate(s.substring(open + 1, close), vars));
				i = close + 1;
			}
			return sb.toString();
		}

		private static String evaluate(String expr, Map<String, Integer> vars) {
			String[] parts = expr.split(":", 3);
			if (parts[0].equals("date") || parts[0].equals("hudate")) {
				java.time.LocalDate base = StandInData.parseDate(parts[1]);
				if (base == null) {
					throw new IllegalArgumentException("bad date in template: " + expr);
				}
				java.time.LocalDate d = base.plusDays(evalInt(parts[2], vars));
				return parts[0].equals("date") ? StandInData.iso(d) : StandInData.hungarian(d);
			}
			if (parts[0].equals("pick")) {
				String[] options = parts[2].split("\\|");
				int n = evalInt(parts[1], vars);
				return options[((n % options.length) + options.length) % options.length];
			}
			if (parts[0].equals("roman")) {
				return StandInData.roman(evalInt(parts[1], vars));
			}
			return Integer.toString(evalInt(expr, vars));
		}

		/** Sum of products of integers and variables, e.g. "5000+i", "2*i-2". */
		static int evalInt(String expr, Map<String, Integer> vars) {
			if (expr == null) {
				throw new IllegalArgumentException("missing number");
			}
			String s = expr.replace(" ", "");
			int total = 0;
			int sign = 1;
			int start = 0;
			for (int i = 0; i <= s.length(); i++) {
				if (i == s.length() || ((s.charAt(i) == '+' || s.charAt(i) == '-') && i > start)) {
					total += sign * product(s.substring(start, i), vars);
					if (i < s.length()) {
						sign = s.charAt(i) == '-' ? -1 : 1;
					}
					start = i + 1;
				}
			}
			return total;
		}

		private static int product(String term, Map<String, Integer> vars) {
			int result = 1;
			for (String factor : term.split("\\*")) {
				if (vars.containsKey(factor)) {
					result *= vars.get(factor);
				} else {
					result *= Integer.parseInt(factor);
				}
			}
			return result;
		}
	}
}
