package com.zenveto.raghavendrastotram;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a server's answer as text for the caller to parse.
 */
public class JSONParser {

	// Body of an HTTP GET on url as UTF-8 text; an error status or a failed connection throws
	public String getResponseText(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// For an HTTP error status getInputStream throws IOException, so no body is read.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The whole body is collected before decoding, so a multi-byte character split across
			// two reads still decodes.
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
