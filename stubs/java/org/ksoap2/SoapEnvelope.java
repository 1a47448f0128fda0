// Stand-in for ksoap2's SoapEnvelope: writes and reads the SOAP 1.2 frame (Envelope, Header, Body); a subclass handles the Body's content.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
	/** SOAP 1.2, the only version this stand-in speaks. */
	public static final int VER12 = 120;
	/** Namespace of the SOAP 1.2 envelope. */
	public static final String ENV = "http://www.w3.org/2003/05/soap-envelope";

	/** The answer: the Body's first element as read by the subclass, a SoapFault12, or null. */
	public Object bodyIn;
	/** What the request's Body holds. */
	public Object bodyOut;

	protected SoapEnvelope(int version) {
		if (version != VER12) {
			throw new IllegalArgumentException("only SoapEnvelope.VER12 is supported");
		}
	}

	/** Writes Envelope with an empty Header and a Body holding bodyOut. */
	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Header");
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	/**
	 * Reads an answer into bodyIn: a SOAP 1.2 Fault becomes a SoapFault12, any other first Body
	 * element is handed to parseBody; further Body elements and the Header are skipped.
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = null;
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if (ENV.equals(parser.getNamespace()) && "Header".equals(parser.getName())) {
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
				bodyIn = SoapFault12.read(parser);
			} else {
				bodyIn = parseBody(parser);
			}
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				skip(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, ENV, "Body");
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, ENV, "Envelope");
	}

	/** Writes the Body's content. */
	protected abstract void writeBody(XmlSerializer writer) throws IOException;

	/** Reads the element the parser stands on, up to its end tag. */
	protected abstract Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

	/** Moves the parser from a start tag to its matching end tag. */
	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
	}
}
