/*
 * Holds one process-wide Apache CookieStore in a static field, which is null until assigned.
 */
package com.weldatra.paysdk.utils;

import org.apache.http.client.CookieStore;

public class VerifyCodeCookisStore {
	public static CookieStore cookieStore;
}
