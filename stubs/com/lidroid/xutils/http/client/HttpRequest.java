// Stand-in for the xUtils request class: only its method enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only GET and POST; the xUtils enum also has PUT, DELETE, HEAD and more.
		 */
		GET, POST
	}
}
