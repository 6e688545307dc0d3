/*
 * Resolves resource ids from names at run time within the app's own package, with layout and id
 * wrappers over one lookup.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源
 */
public class MCHInflaterUtils {
	public static int getIdByName(Context context, String type, String name) {
		// getIdentifier takes the name first and then the type, and it returns 0 when nothing
		// matches.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayout(Context context, String name) {
		return getIdByName(context, "layout", name);
	}

	public static int getControl(Context context, String name) {
		return getIdByName(context, "id", name);
	}
}
