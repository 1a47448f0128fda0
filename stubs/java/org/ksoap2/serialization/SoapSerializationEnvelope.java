// Stand-in for ksoap2's SoapSerializationEnvelope: turns a SoapObject into Body XML and an answer's Body into SoapObject/SoapPrimitive.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** bodyIn, or throws it when it is a fault. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		return bodyIn;
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		if (bodyOut != null) {
			SoapObject request = (SoapObject) bodyOut;
			writeProperty(writer, request.getNamespace(), request.getName(), request);
		}
	}

	/**
	 * Writes one property as an element. Null is left out, a Vector gives one element per item,
	 * SoapObject and KvmSerializable give nested elements, anything else its escaped toString().
	 */
	private static void writeProperty(XmlSerializer writer, String namespace, String name, Object value)
			throws IOException {
		if (value == null) {
			return;
		}
		if (value instanceof Vector) {
			for (Object item : (Vector<?>) value) {
				writeProperty(writer, namespace, name, item);
			}
			return;
		}
		String ns = namespace == null ? "" : namespace;
		writer.startTag(ns, name);
		if (value instanceof SoapObject) {
			SoapObject object = (SoapObject) value;
			for (int i = 0; i < object.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				object.getPropertyInfo(i, info);
				writeProperty(writer, info.namespace, info.name, info.getValue());
			}
		} else if (value instanceof KvmSerializable) {
			KvmSerializable object = (KvmSerializable) value;
			Hashtable<Object, Object> properties = new Hashtable<Object, Object>();
			for (int i = 0; i < object.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				object.getPropertyInfo(i, properties, info);
				writeProperty(writer, info.namespace, info.name, object.getProperty(i));
			}
		} else {
			writer.text(value.toString());
		}
		writer.endTag(ns, name);
	}

	/** Reads the Body's first element as a SoapObject named by its local name. */
	@Override
	protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject result = new SoapObject(namespaceOf(parser), parser.getName());
		readContent(parser, result);
		return result;
	}

	/**
	 * Reads up to the current element's end tag: each child element becomes a property of target
	 * (a SoapObject when it has child elements, else a SoapPrimitive); returns the element's text.
	 */
	private static String readContent(XmlPullParser parser, SoapObject target)
			throws IOException, XmlPullParserException {
		StringBuilder text = new StringBuilder();
		while (true) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				PropertyInfo info = new PropertyInfo();
				info.name = parser.getName();
				info.namespace = namespaceOf(parser);
				SoapObject child = new SoapObject(info.namespace, info.name);
				String childText = readContent(parser, child);
				info.setValue(child.getPropertyCount() > 0 ? child : new SoapPrimitive(childText));
				target.addProperty(info);
			} else if (type == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (type == XmlPullParser.END_TAG) {
				return text.toString();
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document", parser, null);
			}
		}
	}

	private static String namespaceOf(XmlPullParser parser) {
		String namespace = parser.getNamespace();
		return namespace == null || namespace.length() == 0 ? null : namespace;
	}
}
