/*
 * Drives logins through the demo and the SDK against the local server. It covers the login screen
 * and its platform rows, loginThird without a screen, the Line activity, reLogin, a forced game
 * update, and the key-hash path once logged in. The SDK's callback appends to results in delivery
 * order, so tests index into the list after waiting on its size.
 */
package app.example.sdk_test_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.topjoy.sdk_demo.R;
import com.weldatra.open.FlagControl;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.MCLineLoginActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.common.Constant;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends DemoTestBase {
	private final List<GPUserResult> results = new ArrayList<>();

	private TextView loginButton() {
		return main.findViewById(R.id.login);
	}

	@Test
	public void loginScreenLogsInThroughThePlatformAndTheServer() {
		TransparencyActivity login = loginWithFacebook("fb-1");
		// The demo shows the logged-in account on its button; for the server's first user that
		// account is user_1.
		assertEquals("user_1", loginButton().getText().toString());
		assertTrue(MCApiFactory.getInstance().isLogin());
		assertTrue(login.isFinishing());
		assertNull(login.getFragmentManager().findFragmentByTag("CheckGameUpDialog"));
		// Under the server's default settings, the other platform rows are shown as well.
		for (int id : new int[] {R.id.mch_login_btn_twitter, R.id.mch_login_btn_line, R.id.mch_login_btn_google}) {
			assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
		}
		// The nickname reaches the server asynchronously after login, so it is polled; it is the
		// name stored with the Facebook account in loginWithFacebook.
		waitUntil(() -> "昵称fb-1".equals(server.nickname("1")));
	}

	@Test
	public void onlyTheEnabledPlatformsAreOffered() {
		// login_types 2 leaves only the Twitter row visible; the Facebook and Line rows are
		// hidden.
		enableLoginTypes("2");
		click(loginButton());
		TransparencyActivity login = next(main, TransparencyActivity.class);
		waitUntil(() -> login.findViewById(R.id.mch_login_btn_twitter).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, login.findViewById(R.id.mch_login_btn_facebook).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.mch_login_btn_line).getVisibility());
	}

	@Test
	public void noAccountOnTheDeviceThenBackFails() {
		click(loginButton());
		TransparencyActivity login = next(main, TransparencyActivity.class);
		View row = login.findViewById(R.id.mch_login_btn_facebook);
		waitUntil(() -> row.getVisibility() == View.VISIBLE);
		// No Facebook account was stored, so the tap neither logs in nor closes the screen.
		click(row);
		assertFalse(FlagControl.isLogin);
		assertFalse(login.isFinishing());
		// Only the back key ends the attempt: the screen finishes, the SDK is not marked as
		// started, and the demo's callback shows a failure toast.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		assertFalse(FlagControl.isStart);
		assertEquals("登录回调：登录失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverRefusalFails() {
		// A wrong sign key makes the server refuse the request, which reaches the callback as
		// error code -1.
		MCApiFactory.getInstance().setParams(server.settings().getProperty("app_id"), "wrong key", address);
		ShareSDK.getPlatform("Twitter").getDb().put("tw-1", "tw");
		MCApiFactory.getInstance().loginThird(main, "Twitter", results::add);
		waitUntil(() -> !results.isEmpty());
		assertEquals(-1, results.get(0).getmErrCode());
		assertFalse(FlagControl.isLogin);
	}

	@Test
	public void loginThirdLogsInWithoutTheScreenAndKnowsTheUser() {
		ShareSDK.getPlatform("GooglePlus").getDb().put("gp-1", "g");
		// The Google login reads the GooglePlus platform's account. The same device account used
		// twice maps to one server account, and a new device account maps to a different one.
		MCApiFactory.getInstance().loginThird(main, "Google", results::add);
		waitUntil(() -> results.size() == 1);
		MCApiFactory.getInstance().loginThird(main, "Google", results::add);
		waitUntil(() -> results.size() == 2);
		ShareSDK.getPlatform("GooglePlus").getDb().put("gp-2", "g");
		MCApiFactory.getInstance().loginThird(main, "Google", results::add);
		waitUntil(() -> results.size() == 3);
		assertEquals(1, results.get(0).getmErrCode());
		assertNotNull(results.get(0).getToken());
		assertEquals(results.get(0).getAccountNo(), results.get(1).getAccountNo());
		assertNotEquals(results.get(0).getAccountNo(), results.get(2).getAccountNo());
		// The personal-center user follows the latest login.
		assertEquals(results.get(2).getAccountNo(), PersonalCenterModel.getInstance().getUserId());

		MCApiFactory.getInstance().loginThird(main, "Weibo", results::add);
		// An unknown platform name is answered synchronously, so no wait is needed before reading
		// the fourth result.
		assertEquals(-1, results.get(3).getmErrCode());
	}

	@Test
	public void lineLogsInOrCancels() {
		// Constant.LINEAPPID must already hold the server's line_channel_id, which the Line
		// activity then passes on as channel_id.
		assertEquals(server.settings().getProperty("line_channel_id"), Constant.LINEAPPID);
		MCApiFactory.getInstance().loginThird(main, "Line", results::add);
		MCLineLoginActivity line = next(main, MCLineLoginActivity.class);
		Intent asked = shadowOf(line).getNextStartedActivityForResult().intent;
		assertEquals(server.settings().getProperty("line_channel_id"), asked.getStringExtra("channel_id"));
		// A cancelled Line result closes the activity without calling back.
		shadowOf(line).receiveResult(asked, Activity.RESULT_CANCELED, null);
		assertTrue(line.isFinishing());
		assertTrue(results.isEmpty());

		MCApiFactory.getInstance().loginThird(main, "Line", results::add);
		line = next(main, MCLineLoginActivity.class);
		asked = shadowOf(line).getNextStartedActivityForResult().intent;
		// An error extra from Line also closes the activity.
		shadowOf(line).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("error", "boom"));
		assertTrue(line.isFinishing());

		MCApiFactory.getInstance().loginThird(main, "Line", results::add);
		line = next(main, MCLineLoginActivity.class);
		asked = shadowOf(line).getNextStartedActivityForResult().intent;
		shadowOf(line).receiveResult(asked, Activity.RESULT_OK,
				new Intent().putExtra("user_id", "line-1").putExtra("display_name", "小林"));
		waitUntil(() -> !results.isEmpty());
		assertEquals(1, results.get(0).getmErrCode());
		waitUntil(() -> "小林".equals(server.nickname(results.get(0).getAccountNo())));
	}

	@Test
	public void reLoginLogsOutAndFlagsTheNewLogin() {
		ShareSDK.getPlatform("Facebook").getDb().put("fb-9", "f");
		MCApiFactory.getInstance().login(main, results::add);
		TransparencyActivity login = next(main, TransparencyActivity.class);
		waitUntil(() -> login.findViewById(R.id.mch_login_btn_facebook).getVisibility() == View.VISIBLE);
		click(login.findViewById(R.id.mch_login_btn_facebook));
		waitUntil(() -> results.size() == 1);
		// A first login is not flagged as a restart.
		assertFalse(results.get(0).getreStartLogin());

		// reLogin logs out immediately and opens the login screen again.
		MCApiFactory.getInstance().reLogin();
		assertFalse(MCApiFactory.getInstance().isLogin());
		TransparencyActivity again = next(main, TransparencyActivity.class);
		waitUntil(() -> again.findViewById(R.id.mch_login_btn_facebook).getVisibility() == View.VISIBLE);
		click(again.findViewById(R.id.mch_login_btn_facebook));
		waitUntil(() -> results.size() == 2);
		// The second login carries the restart flag and keeps the same account, because the device
		// account is unchanged.
		assertTrue(results.get(1).getreStartLogin());
		assertEquals(results.get(0).getAccountNo(), results.get(1).getAccountNo());
	}

	@Test
	public void newerGameVersionAsksToUpdateFirst() {
		// A server game version of 2 is stored by init, and the login screen then opens an update
		// dialog before anything else.
		server.settings().setProperty("game_version", "2");
		MCApiFactory.getInstance().init(main);
		waitUntil(() -> ChannelAndGameInfo.getInstance().getGameVersion() == 2);
		click(loginButton());
		TransparencyActivity login = next(main, TransparencyActivity.class);
		idle();
		DialogFragment update = (DialogFragment) login.getFragmentManager().findFragmentByTag("CheckGameUpDialog");
		assertNotNull(update);
		View row = login.findViewById(R.id.mch_login_btn_facebook);
		// The screen is dimmed to half alpha while the update dialog is open and restored when OK
		// is tapped.
		assertEquals(0.5f, login.getWindow().getAttributes().alpha, 0f);
		click(update.getDialog().findViewById(R.id.btn_mch_update_ok));
		assertEquals(1f, login.getWindow().getAttributes().alpha, 0f);
		// After OK, the screen asks for READ_PHONE_STATE and keeps the platform rows hidden until
		// it gets an answer; even a denial makes them visible.
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(View.GONE, row.getVisibility());
		login.onRequestPermissionsResult(shadowOf(login).getLastRequestedPermission().requestCode,
				new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
		waitUntil(() -> row.getVisibility() == View.VISIBLE);
	}

	@Test
	public void loggedInTheLoginButtonLogsTheKeyHash() throws Exception {
		loginWithFacebook("fb-2");
		PackageInfo info = shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName());
		// Gives the package a signature so that there is something to hash.
		info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
		click(loginButton());
		// Once the user is logged in, the login button only logs a key hash and opens no new
		// screen.
		assertTrue(ShadowLog.getLogsForTag("获取应用KeyHash").get(0).msg.startsWith("KeyHash: "));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
