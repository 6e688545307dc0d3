/*
 * Holds a bitmap, label and click listener for one custom logo entry.
 */
package com.weldatra.paysdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;
}
