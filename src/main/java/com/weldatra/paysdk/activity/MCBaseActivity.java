/*
 * Base for SDK screens that look up layout and view ids by resource name at runtime, through
 * MCHInflaterUtils, rather than through compiled R constants.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;

import com.weldatra.paysdk.utils.MCHInflaterUtils;

/**
 * SDK界面的基类，按名称取布局与控件id
 */
public class MCBaseActivity extends Activity {
	protected int getLayout(String name) {
		return MCHInflaterUtils.getLayout(this, name);
	}

	protected int getId(String name) {
		return MCHInflaterUtils.getControl(this, name);
	}
}
