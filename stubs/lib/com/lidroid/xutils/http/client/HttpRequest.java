// Stand-in for xUtils 2 (com.lidroid.xutils) HttpRequest: only the nested HttpMethod the app uses. Not the real library.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only GET and POST here. xUtils 2 has more methods.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
