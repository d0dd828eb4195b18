/* Stand-in server: one request as a route sees it (not part of the SDK). */
package stub;

import com.sun.net.httpserver.Headers;

import java.util.HashMap;
import java.util.Map;

public class Req {
	public String method;
	public String path;
	public String body;
	public Headers headers;
	public final Map<String, String> params = new HashMap<String, String>();

	public String param(String name) {
		return params.get(name);
	}

	public String header(String name) {
		return headers == null ? null : headers.getFirst(name);
	}
}
