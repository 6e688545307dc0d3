/*
 * Keeps one purchase's raw JSON and signature exactly as received, and reads the SKU, developer
 * payload and token out of that JSON once, at construction.
 */
package com.weldatra.paysdk.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔谷歌购买，由购买数据JSON与其签名构成
 */
public class Purchase {
	private String mItemType;
	private String mOriginalJson;
	private String mSignature;
	private String mSku;
	private String mDeveloperPayload;
	private String mToken;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		// The unparsed string is kept so it can be passed on byte for byte alongside its
		// signature.
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		// Malformed JSON throws JSONException here, so no Purchase is built; optString yields an
		// empty string, not null, for a missing field.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
	}

	public String getItemType() {
		return mItemType;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
