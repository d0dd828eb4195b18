package cn.bravitor.sdk.jar;

import java.io.IOException;

/**
 * Base64 for service.base64x: hands on to the net.iharder:base64 package.
 */
class b64 {
	static Object decodeToObject(String s) throws IOException, ClassNotFoundException {
		return net.iharder.Base64.decodeToObject(s);
	}
}
