/*
 * Robolectric tests of the SDK's user centre as reached from the demo: opening it, binding and
 * unbinding third-party accounts, the helper page and the customer-service link. A platform
 * account is put into a ShareSDK platform's getDb() before a login or bind asks for it. The tests
 * then use waitUntil to wait for the replies, which arrive later, before checking screens, toasts
 * and the answers list. The bind screen only reflects the current binds once its labels change, so
 * openBindScreen waits for Facebook to read as bound.
 */
package app.example.sdk_test_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.topjoy.sdk_demo.R;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.MCBindThirdAccountActivity;
import com.weldatra.paysdk.activity.MCHelperActivity;
import com.weldatra.paysdk.activity.MCLineLoginActivity;
import com.weldatra.paysdk.activity.MCPersonalCenterActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCentreTest extends DemoTestBase {
	/**
	 * Collects callback results in arrival order; tests wait on its size because the replies come
	 * asynchronously.
	 */
	private final List<String> answers = new ArrayList<>();

	private MCPersonalCenterActivity openUserCentre() {
		click(main.findViewById(R.id.btn_ucenter));
		return next(main, MCPersonalCenterActivity.class);
	}

	private MCBindThirdAccountActivity openBindScreen() {
		MCPersonalCenterActivity centre = openUserCentre();
		click(centre.findViewById(R.id.mch_pc_btn_bind));
		MCBindThirdAccountActivity bind = next(centre, MCBindThirdAccountActivity.class);
		// The Facebook label turns to 解绑 only after the bind state has loaded, so callers must
		// have bound Facebook on the signed-in user first.
		waitUntil(() -> "解绑".equals(state(bind, R.id.mch_bind_tv_facebook)));
		return bind;
	}

	private static String state(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void confirm(Activity activity, String tag) {
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
		click(dialog.getDialog().findViewById(R.id.btn_mch_update_ok));
	}

	@Test
	public void notLoggedInTheUserCentreAsksToLogIn() {
		click(main.findViewById(R.id.btn_ucenter));
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindAndUnbindFromTheUserCentre() {
		loginWithFacebook("fb-1");
		MCPersonalCenterActivity centre = openUserCentre();
		assertEquals("账号：user_1", state(centre, R.id.mch_pc_tv_account));
		MCBindThirdAccountActivity bind = openBindScreen();
		assertEquals("绑定", state(bind, R.id.mch_bind_tv_twitter));

		// An account in Twitter's store lets the platform's showUser report a user when the bind
		// asks for one.
		ShareSDK.getPlatform("Twitter").getDb().put("tw-1", "t");
		click(bind.findViewById(R.id.mch_bind_btn_twitter));
		waitUntil(() -> "解绑".equals(state(bind, R.id.mch_bind_tv_twitter)));
		assertTrue(ShadowToast.showedToast("绑定成功"));

		click(bind.findViewById(R.id.mch_bind_btn_twitter));
		confirm(bind, "UnBindTipDialog");
		waitUntil(() -> "绑定".equals(state(bind, R.id.mch_bind_tv_twitter)));
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());

		click(bind.findViewById(R.id.mch_bind_btn_facebook));
		// With Twitter unbound, Facebook is the user's last bind, and tapping it must bring up the
		// UnBindWarningTipDialog.
		assertNotNull(bind.getFragmentManager().findFragmentByTag("UnBindWarningTipDialog"));
	}

	@Test
	public void aPlatformUserBoundToAnotherUserIsRefused() {
		ShareSDK.getPlatform("Twitter").getDb().put("tw-1", "t");
		// With no users yet, the Twitter login creates user 1, and Facebook fb-2 then creates user
		// 2, who is the one signed in when the bind screen opens.
		MCApiFactory.getInstance().loginThird(main, "Twitter", r -> answers.add(r.getAccountNo()));
		waitUntil(() -> answers.size() == 1);
		ShareSDK.getPlatform("Facebook").getDb().put("fb-2", "f");
		MCApiFactory.getInstance().loginThird(main, "Facebook", r -> answers.add(r.getAccountNo()));
		waitUntil(() -> answers.size() == 2);
		assertEquals("[1, 2]", answers.toString());
		MCBindThirdAccountActivity bind = openBindScreen();
		// Twitter's store still holds tw-1, which is already bound to user 1, so binding it to
		// user 2 is refused in an alert and the label stays 绑定.
		click(bind.findViewById(R.id.mch_bind_btn_twitter));
		waitUntil(() -> "该账号已绑定其他用户".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("绑定", state(bind, R.id.mch_bind_tv_twitter));
	}

	@Test
	public void afterLoginThirdTheBindScreenShowsTheEnabledTypes() {
		// Types 2 and 5 are enabled, and the visibility checks below expect these to be Twitter
		// and Google, with Facebook and Line hidden.
		enableLoginTypes("2,5");
		ShareSDK.getPlatform("Twitter").getDb().put("tw-1", "t");
		MCApiFactory.getInstance().loginThird(main, "Twitter", r -> answers.add(r.getAccountNo()));
		waitUntil(() -> answers.size() == 1);
		// The bind screen is opened by hand because openBindScreen waits for a Facebook bind,
		// which this Twitter-only user lacks.
		MCPersonalCenterActivity centre = openUserCentre();
		click(centre.findViewById(R.id.mch_pc_btn_bind));
		MCBindThirdAccountActivity bind = next(centre, MCBindThirdAccountActivity.class);
		assertEquals(View.VISIBLE, bind.findViewById(R.id.mch_bind_btn_twitter).getVisibility());
		assertEquals(View.VISIBLE, bind.findViewById(R.id.mch_bind_btn_google).getVisibility());
		assertEquals(View.GONE, bind.findViewById(R.id.mch_bind_btn_facebook).getVisibility());
		assertEquals(View.GONE, bind.findViewById(R.id.mch_bind_btn_line).getVisibility());
	}

	@Test
	public void lineBindsThroughItsLoginScreen() {
		loginWithFacebook("fb-1");
		MCBindThirdAccountActivity bind = openBindScreen();
		click(bind.findViewById(R.id.mch_bind_btn_line));
		MCLineLoginActivity line = next(bind, MCLineLoginActivity.class);
		// The LINE screen starts the login intent for a result; the test answers that request
		// itself with a user id and display name, which LineLoginApi reads as a success.
		Intent asked = shadowOf(line).getNextStartedActivityForResult().intent;
		shadowOf(line).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("user_id", "line-1").putExtra("display_name", "小林"));
		waitUntil(() -> ShadowToast.showedToast("绑定成功"));
		assertTrue(line.isFinishing());
		MCApiFactory.getInstance().getBindList((code, json) -> answers.add(code + json));
		waitUntil(() -> !answers.isEmpty());
		assertEquals("1{\"is_fb_bind\":\"1\",\"is_line_bind\":\"1\"}", answers.get(0));
	}

	@Test
	public void bindThirdAndGetBindListFromCode() {
		// Before any login, the bind list fails with code -1.
		MCApiFactory.getInstance().getBindList((code, json) -> answers.add("list " + code));
		waitUntil(() -> answers.size() == 1);
		loginWithFacebook("fb-1");
		ShareSDK.getPlatform("GooglePlus").getDb().put("gp-1", "g");
		MCApiFactory.getInstance().bindThird(main, "Google", (code, message) -> answers.add("bind " + code));
		waitUntil(() -> answers.size() == 2);
		// Weibo is refused with -1, and its reply must come before the bind list's, as the
		// expected order shows.
		MCApiFactory.getInstance().bindThird(main, "Weibo", (code, message) -> answers.add("bind " + code));
		MCApiFactory.getInstance().getBindList((code, json) -> answers.add(code + json));
		waitUntil(() -> answers.size() == 4);
		assertEquals("[list -1, bind 1, bind -1, 1{\"is_fb_bind\":\"1\",\"is_gp_bind\":\"1\"}]", answers.toString());
	}

	@Test
	public void helperScrollsToTheAnswer() {
		loginWithFacebook("fb-1");
		MCPersonalCenterActivity centre = openUserCentre();
		click(centre.findViewById(R.id.mch_pc_btn_helper));
		MCHelperActivity helper = next(centre, MCHelperActivity.class);
		click(helper.findViewById(R.id.mch_helper_q2));
		// The answer's top must be positive, so that an equal scroll offset proves the view really
		// scrolled instead of staying at 0.
		int top = helper.findViewById(R.id.mch_helper_q2_answer).getTop();
		assertTrue(top > 0);
		assertEquals(top, ((ScrollView) helper.findViewById(R.id.scrollView)).getScrollY());
	}

	@Test
	public void serviceOpensTheQqChatOrSaysWhyNot() {
		loginWithFacebook("fb-1");
		MCPersonalCenterActivity centre = openUserCentre();
		click(centre.findViewById(R.id.mch_pc_btn_service));
		waitUntil(() -> shadowOf(centre).peekNextStartedActivity() != null);
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1",
				shadowOf(centre).getNextStartedActivity().getData().toString());

		// Clearing service_qq on the running server makes the same button report that no QQ number
		// is set.
		server.settings().setProperty("service_qq", "");
		click(centre.findViewById(R.id.mch_pc_btn_service));
		waitUntil(() -> "未设置QQ号!".equals(ShadowToast.getTextOfLatestToast()));

		// A game_id other than the one the SDK sends makes the service request fail with 游戏不存在.
		server.settings().setProperty("game_id", "2");
		click(centre.findViewById(R.id.mch_pc_btn_service));
		waitUntil(() -> "游戏不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
