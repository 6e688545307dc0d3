/*
 * Turns a parameter map into a form-encoded body with a trailing sign field. Entries are sorted by
 * key and joined raw as k=v with '&'. The sign key from MCHConstant is appended directly, and the
 * lowercase hex MD5 of that string becomes sign.
 */
package com.weldatra.paysdk.http;

import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数加签：按键排序，sign = md5(k1=v1&k2=v2...+签名密钥)，以表单格式发送
 */
public class RequestParamUtil {
	private static final String TAG = "RequestParamUtil";

	public static String getRequestParamString(Map<String, String> params) {
		// A null or empty map gives an empty string, which RequestUtil treats as nothing to send.
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder signSource = new StringBuilder();
		StringBuilder body = new StringBuilder();
		try {
			// TreeMap sorts keys so the signed text has a fixed order; e.g. {b=2, a=1} signs
			// "a=1&b=2"+key and sends "a=1&b=2&sign=...".
			for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
				// Null values are signed and sent as empty strings.
				String value = entry.getValue() == null ? "" : entry.getValue();
				if (signSource.length() > 0) {
					signSource.append('&');
				}
				signSource.append(entry.getKey()).append('=').append(value);
				// The body carries URL-encoded keys and values, while the signed text uses them
				// raw.
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8")).append('&');
			}
			signSource.append(MCHConstant.getInstance().getSignKey());
			byte[] digest = MessageDigest.getInstance("MD5").digest(signSource.toString().getBytes("UTF-8"));
			// %032x pads with leading zeros, so the digest always shows as 32 hex digits even when
			// its high bytes are zero.
			return body.append("sign=").append(String.format("%032x", new BigInteger(1, digest))).toString();
		} catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
			MCLog.e(TAG, "fun#getRequestParamString " + e);
			// An empty return makes RequestUtil.getRequestParams give null, so the request is not
			// sent.
			return "";
		}
	}
}
