// Stand-in for the basic-http-client library (not served): the query parameters of a request.
package com.turbomanage.httpclient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters, kept in the order they were added.
 */
public class ParameterMap {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public ParameterMap add(String name, String value) {
		params.put(name, value);
		return this;
	}

	public boolean isEmpty() {
		return params.isEmpty();
	}

	/** The parameters as name=value pairs joined by '&', each part url-encoded as UTF-8. */
	public String urlEncode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
				sb.append('=');
				sb.append(URLEncoder.encode(e.getValue() != null ? e.getValue() : "", "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
