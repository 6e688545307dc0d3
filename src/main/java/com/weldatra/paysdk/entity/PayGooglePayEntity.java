/*
 * Order reply data: the Google public key and order id that ChoosePayModel passes to
 * MCGooglePayActivity as extras.
 */
package com.weldatra.paysdk.entity;

public class PayGooglePayEntity {
	private String googleKey;
	private String orderId;

	public String getGoogleKey() {
		return googleKey;
	}

	public void setGoogleKey(String googleKey) {
		this.googleKey = googleKey;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
