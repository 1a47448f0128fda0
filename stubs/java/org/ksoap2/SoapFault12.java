// Stand-in for ksoap2's SoapFault12: a SOAP 1.2 Fault (Code/Value, Reason/Text, Detail) read from an answer's Body.
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapFault12 extends SoapFault {

	/**
	 * Reads the Fault element the parser stands on, up to its end tag: faultcode from Code/Value,
	 * faultstring from the first Reason/Text, detail is the Detail element (null when absent).
	 */
	static SoapFault12 read(XmlPullParser parser) throws IOException, XmlPullParserException {
		Element fault = readElement(parser);
		SoapFault12 result = new SoapFault12();
		result.faultcode = text(child(child(fault, "Code"), "Value"));
		result.faultstring = text(child(child(fault, "Reason"), "Text"));
		result.detail = child(fault, "Detail");
		return result;
	}

	/**
	 * Builds a kdom tree of the element the parser stands on. Whitespace-only text is left out,
	 * so getElement(0) is the first child element; no namespace is stored as "".
	 */
	private static Element readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		Element element = new Element();
		element.setNamespace(parser.getNamespace());
		element.setName(parser.getName());
		while (true) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				element.addChild(Node.ELEMENT, readElement(parser));
			} else if (type == XmlPullParser.TEXT) {
				if (!parser.isWhitespace()) {
					element.addChild(Node.TEXT, parser.getText());
				}
			} else if (type == XmlPullParser.END_TAG) {
				return element;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document in Fault", parser, null);
			}
		}
	}

	/** First child element with this name in the SOAP 1.2 envelope namespace, or null. */
	private static Element child(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			Element element = parent.getElement(i);
			if (element != null && SoapEnvelope.ENV.equals(element.getNamespace())
					&& name.equals(element.getName())) {
				return element;
			}
		}
		return null;
	}

	/** The element's text, or null when there is no element. */
	private static String text(Element element) {
		if (element == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < element.getChildCount(); i++) {
			if (element.isText(i)) {
				text.append(element.getText(i));
			}
		}
		return text.toString();
	}
}
