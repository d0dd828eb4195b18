/*
 * Turns an HTTP client response into a body stream for the response parser, so that code always
 * gets a stream it can read and never a null.
 */
package com.lorvozo.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class HttpUtils {

	/**
	 * The content stream of the response's entity; an empty stream when there is no response,
	 * no entity or its content cannot be opened (ApiResponseFactory reads it as text).
	 */
	public static InputStream getInputStreamResponse(HttpResponse response) {
		HttpEntity entity = response == null ? null : response.getEntity();
		try {
			InputStream is = entity == null ? null : entity.getContent();
			if (is != null) {
				return is;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A new zero-length stream on each call; reading it reaches end of stream at once, so a
		// missing body is parsed as empty text.
		return new ByteArrayInputStream(new byte[0]);
	}
}
