/*
 * Holds the queried purchases keyed by SKU so a caller can look one up.
 */
package com.weldatra.paysdk.googlepay;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询到的已购商品
 */
public class Inventory {
	private Map<String, Purchase> mPurchaseMap = new HashMap<>();

	public Purchase getPurchase(String sku) {
		// Returns null when no purchase has this SKU.
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		// A later purchase with the same SKU replaces the earlier one.
		mPurchaseMap.put(p.getSku(), p);
	}
}
