/*
 * Reads a JSON document from the classpath resource /META-INF/mch.properties when constructed, and
 * exposes three promotion values parsed from it: an id, an account name and a source version. If
 * the resource is absent, unreadable or empty, or a key is missing or mistyped, the defaults "0",
 * the fixed default name and 0 remain.
 */
package com.weldatra.paysdk.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;

public class MCPromoteUtils {
	private String promote_id = "0";
	private String promote_name = "自然注册";
	private int promote_game_version = 0;
	
	public String getPromoteId() {
		return promote_id;
	}

	public String getPromoteAccount() {
		return promote_name;
	}

	public int getPromote_game_version() {
		return promote_game_version;
	}

	/**
	 * 从META-INF/mch.properties读取推广参数的json
	 */
	public MCPromoteUtils() {
		String str = getStr();
		if (!TextUtils.isEmpty(str)) {
			initJson(str);
		}
	}
	
	private void initJson(String result) {
		try {
			JSONObject promoteParams = new JSONObject(result);
			// All three keys must parse; a failure on any of them resets every field, so a parsed
			// id is never kept alongside a default name.
			promote_id = promoteParams.getString("promote_id");
			promote_name = promoteParams.getString("promote_account");
			promote_game_version = promoteParams.getInt("source_version");
			
		}catch (JSONException e) {
			MCLog.e("MCPromoteUtils Exception", e.toString());
			promote_id = "0";
			promote_name = "自然注册";
			promote_game_version = 0;
		}
	}
	
	private String getStr() {
		StringBuilder sb = new StringBuilder();
		InputStream in = null;
		String str = "";
		BufferedReader bufferedReader = null;

		try {
			in = getClass().getResourceAsStream("/META-INF/mch.properties");
			bufferedReader = new BufferedReader(new InputStreamReader(in));
			String content = null;
			while ((content = bufferedReader.readLine()) != null) {
				sb.append(content + "\n");

			}

			str = sb.toString();

			return str;

		} catch (Exception e) {
			return str;
		} finally {
			if (in != null) {

				try {
					in.close();
				} catch (IOException e) {

				}

			}
		}
	}

}
