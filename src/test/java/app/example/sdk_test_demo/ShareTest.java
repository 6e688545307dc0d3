/*
 * Runs the demo's share button through MCShareActivity, whose platform rows appear asynchronously.
 * Results come back as demo toasts and, for ShareSDK platforms, as the last share parameters
 * stored on the platform.
 */
package app.example.sdk_test_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.topjoy.sdk_demo.R;
import com.weldatra.paysdk.activity.MCShareActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends DemoTestBase {

	private MCShareActivity openShare() {
		click(main.findViewById(R.id.btn_share));
		MCShareActivity share = next(main, MCShareActivity.class);
		// The Facebook row is used as the sign that the rows have been set up.
		waitUntil(() -> share.findViewById(R.id.mch_share_btn_facebook).getVisibility() == View.VISIBLE);
		return share;
	}

	@Test
	public void sharesThroughThePlatformWithTheGivenContent() {
		// Sharing needs an account on the platform, as withoutAnAccountTheShareFails shows.
		ShareSDK.getPlatform("Facebook").getDb().put("fb-1", "f");
		MCShareActivity share = openShare();
		assertEquals("百度公司", share.getIntent().getStringExtra("title"));
		click(share.findViewById(R.id.mch_share_btn_facebook));
		assertEquals("分享结果回调：分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
		Platform.ShareParams sp = ShareSDK.getPlatform("Facebook").getLastShareParams();
		assertEquals("百度公司", sp.getTitle());
		assertEquals("https://www.baidu.com", sp.getUrl());
		assertEquals("http://pic.baike.soso.com/p/20140109/20140109142723-1312033928.jpg", sp.getImageUrl());
		// The text starts with a fixed prefix built from the demo's share content.
		assertTrue(sp.getText().startsWith("百度（https://www.baidu.com）"));
	}

	@Test
	public void withoutAnAccountTheShareFails() {
		click(openShare().findViewById(R.id.mch_share_btn_twitter));
		// The failure and cancel toasts use an ASCII colon, unlike the full-width colon in the
		// success toast, and must be matched exactly.
		assertEquals("分享结果回调: 分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lineOpensItsMessageScreen() {
		MCShareActivity share = openShare();
		click(share.findViewById(R.id.mch_share_btn_line));
		// Line needs no account: the share starts Line's message screen through a message URI and
		// reports success immediately.
		Intent line = shadowOf(share).getNextStartedActivity();
		assertTrue(line.getData().toString().startsWith("line://msg/text/%E7%99%BE%E5%BA%A6%E5%85%AC%E5%8F%B8"));
		assertEquals("分享结果回调：分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlyEnabledPlatformsShowAndTheBackdropCancels() {
		// login_types 5 shows the Google row and hides Facebook; tapping the backdrop group
		// cancels the share and closes the screen.
		enableLoginTypes("5");
		click(main.findViewById(R.id.btn_share));
		MCShareActivity share = next(main, MCShareActivity.class);
		waitUntil(() -> share.findViewById(R.id.mch_share_btn_google).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, share.findViewById(R.id.mch_share_btn_facebook).getVisibility());
		click(share.findViewById(R.id.mch_share_rl_group));
		assertEquals("分享结果回调: 分享取消", ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}
}
