/*
 * Places a Google Play order for the current order. When the server replies, it opens
 * MCGooglePayActivity with the returned public key and order id. A failed order shows the server
 * message as a toast and reports "-1" through the game's PayCallback.
 */
package com.weldatra.paysdk.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.activity.MCGooglePayActivity;
import com.weldatra.paysdk.entity.PayGooglePayEntity;
import com.weldatra.paysdk.http.process.PayGooglePayProcess;

/**
 * 下单并进入谷歌支付，支付结果交给游戏的PayCallback
 */
public class ChoosePayModel {
	/**
	 * Used as the Intent source and toast context when the reply arrives, so it must still be
	 * valid at that point.
	 */
	private Activity activity;

	public ChoosePayModel(Activity activity) {
		this.activity = activity;
	}

	public void googlePay() {
		new PayGooglePayProcess().post(handler);
	}

	/**
	 * The what codes come from PayGooglePayProcess; the handler binds to the looper of the thread
	 * that constructs this model.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 133:
				PayGooglePayEntity entity = (PayGooglePayEntity) msg.obj;
				Intent intent = new Intent(activity, MCGooglePayActivity.class);
				intent.putExtra("google_public_key", entity.getGoogleKey());
				intent.putExtra("out_trade_no", entity.getOrderId());
				activity.startActivity(intent);
				break;
			case 134:
				ToastUtil.show(activity, (String) msg.obj);
				sendPayResult("-1");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static so any part of the pay flow can report a result; it does nothing when no PayCallback
	 * was set.
	 */
	public static void sendPayResult(String code) {
		if (ApiCallback.getPayCallback() != null) {
			ApiCallback.getPayCallback().callback(code);
		}
	}
}
