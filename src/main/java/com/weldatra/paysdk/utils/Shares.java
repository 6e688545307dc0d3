package com.weldatra.paysdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.twitter.Twitter;

import com.weldatra.open.ApiCallback;
import com.weldatra.open.GPShareResult;
import com.weldatra.paysdk.bean.ShareInfo;

import java.net.URLEncoder;
import java.util.HashMap;

public class Shares {

	private static final int SHARE_SUCCESS = 1;
	private static final int SHARE_FAIL = 2;
	private static final int SHARE_CANCEL = 3;
	private static String type = "";
	private static String TAG = "Shares";
	/**
	 * Set before SHARE_FAIL is handled and read when the handler logs the failure reason.
	 */
	static String errorMsg;
	private static ProgressDialog dialog;
	private static Activity activity;

	static PlatformActionListener platformActionListener = new PlatformActionListener() {

		// 原生分享回调
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			errorMsg = throwable.toString();

			sHandler.sendEmptyMessage(SHARE_FAIL);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> result) {
			sHandler.sendEmptyMessage(SHARE_SUCCESS);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			sHandler.sendEmptyMessage(SHARE_CANCEL);
		}

	};

	@SuppressLint("HandlerLeak")
	static Handler sHandler = new Handler() {
		// One result object is reused for every message, so observers receive the same instance
		// with only mResultCode changed.
		GPShareResult shareResult = new GPShareResult();
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHARE_SUCCESS:
				MCLog.i(type + "分享成功", "分享成功");
				disDialog();
				shareResult.mResultCode = 1;
				if (ApiCallback.getShareObsv() != null)
					ApiCallback.getShareObsv().onFinish(shareResult);
				break;
			case SHARE_FAIL:
				Log.e(type + "分享失败", "失败原因：" + errorMsg);
				disDialog();
				shareResult.mResultCode = -1;
				if (ApiCallback.getShareObsv() != null)
					ApiCallback.getShareObsv().onFinish(shareResult);
				break;
			case SHARE_CANCEL:
				MCLog.i(type + "分享取消", "取消");
				disDialog();
				shareResult.mResultCode = 0;
				if (ApiCallback.getShareObsv() != null)
					ApiCallback.getShareObsv().onFinish(shareResult);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Facebook的分享
	 */
	public static void Facebook(Activity activity, ShareInfo mShareInfo,
			ProgressDialog mProgressDialog) {
		type = "Facebook";
		dialog = mProgressDialog;
		Shares.activity = activity;
		Facebook.ShareParams sp = new Facebook.ShareParams();
		sp.setUrl(mShareInfo.shareUrl);
		sp.setTitle(mShareInfo.title);
		sp.setText(mShareInfo.text);
		sp.setImageUrl(mShareInfo.logoUrl);
		sp.setShareType(4);
		Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
		facebook.setPlatformActionListener(platformActionListener);
		facebook.share(sp);
	}

	/**
	 * Twitter的分享
	 */
	public static void Twitter(Activity activity, ShareInfo mShareInfo,
			ProgressDialog mProgressDialog) {
		type = "Twitter";
		dialog = mProgressDialog;
		Shares.activity = activity;
		Twitter.ShareParams twitterShareParams = new Twitter.ShareParams();
		twitterShareParams.setTitle(mShareInfo.title);
		twitterShareParams.setUrl(mShareInfo.shareUrl);
		twitterShareParams.setText(mShareInfo.text);
		twitterShareParams.setImageUrl(mShareInfo.logoUrl);
		twitterShareParams.setShareType(4);
		Platform tw = ShareSDK.getPlatform(Twitter.NAME);
		tw.setPlatformActionListener(platformActionListener);

		tw.share(twitterShareParams);
	}

	/**
	 * Line的分享
	 */
	public static void Line(Activity activity, ShareInfo mShareInfo,
			ProgressDialog mProgressDialog) {
		type = "Line";
		dialog = mProgressDialog;
		Shares.activity = activity;
		try {
			Uri uri = Uri.parse("line://msg/text/"
					+ URLEncoder.encode(mShareInfo.title + "\n"
							+ mShareInfo.text + "\n" + mShareInfo.shareUrl));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
			// Success is posted as soon as the intent starts, with no confirmation from Line
			// itself; if no app handles the URI, startActivity throws and the fail path runs
			// instead.
			sHandler.sendEmptyMessage(SHARE_SUCCESS);
		} catch (Exception e) {
			sHandler.sendEmptyMessage(SHARE_FAIL);
			errorMsg = e.toString();
			Log.e(TAG, "sdk# Line分享异常：" + e.toString());
		}

	}

	/**
	 * Google的分享
	 */
	public static void Google(Activity activity, ShareInfo mShareInfo,
			ProgressDialog mProgressDialog) {
		type = "Google";
		dialog = mProgressDialog;
		Shares.activity = activity;
		Platform.ShareParams googleParams = new Platform.ShareParams();
		googleParams.setTitle(mShareInfo.title);
		googleParams.setText(mShareInfo.text);
		googleParams.setUrl(mShareInfo.shareUrl);
		googleParams.setImageUrl(mShareInfo.logoUrl);
		googleParams.setShareType(4);
		Platform gpPlus = ShareSDK.getPlatform(GooglePlus.NAME);
		gpPlus.setPlatformActionListener(platformActionListener);
		gpPlus.share(googleParams);
	}

	/**
	 * Does nothing when no dialog was passed. Otherwise, unless the stored activity is already
	 * finishing, it dismisses the dialog and finishes that activity, so a reported result also
	 * closes the calling screen.
	 */
	private static void disDialog() {
		if (dialog != null) {
			if (!activity.isFinishing()) {
				dialog.dismiss();
				activity.finish();
			}
		}
	}
}
