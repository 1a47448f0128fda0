// Stand-in for ksoap2's HttpTransportSE: POSTs a SOAP 1.2 envelope with HttpURLConnection and parses the answer into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private static final String UTF_8 = "UTF-8";

	private final String url;
	private final int timeout;
	/** When true, responseDump keeps the last call's answer XML. */
	public boolean debug;
	public String responseDump;

	/** @param timeout connect and read timeout in milliseconds */
	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Sends envelope's output object and parses the answer (of any HTTP status) into
	 * envelope.bodyIn. soapAction is not sent: SOAP 1.2 has no SOAPAction header.
	 * @return the answer's headers, one HeaderProperty per value (status line left out)
	 */
	public List<HeaderProperty> call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers)
			throws IOException, XmlPullParserException {
		responseDump = null;

		KXmlSerializer writer = new KXmlSerializer();
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		writer.setOutput(request, UTF_8);
		envelope.write(writer);
		writer.flush();
		byte[] requestData = request.toByteArray();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
			if (headers != null) {
				for (HeaderProperty header : headers) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			OutputStream out = connection.getOutputStream();
			try {
				out.write(requestData);
			} finally {
				out.close();
			}

			int status = connection.getResponseCode();
			List<HeaderProperty> responseHeaders = new ArrayList<HeaderProperty>();
			// Index 0 is the status line, whose key is null.
			for (int i = 0; connection.getHeaderField(i) != null; i++) {
				String key = connection.getHeaderFieldKey(i);
				if (key != null) {
					responseHeaders.add(new HeaderProperty(key, connection.getHeaderField(i)));
				}
			}

			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			byte[] responseData = in == null ? new byte[0] : readAll(in);
			if (debug) {
				responseDump = new String(responseData, UTF_8);
			}

			KXmlParser parser = new KXmlParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new ByteArrayInputStream(responseData), null);
			envelope.parse(parser);
			return responseHeaders;
		} finally {
			connection.disconnect();
		}
	}

	/** Each call opens its own connection and disconnects it, so there is nothing to drop. */
	public void reset() {
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				data.write(buffer, 0, count);
			}
			return data.toByteArray();
		} finally {
			in.close();
		}
	}
}
