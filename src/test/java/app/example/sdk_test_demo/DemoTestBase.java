/*
 * Shared Robolectric fixture for the demo's tests. Before each test it clears the SDK's static
 * login and platform state and starts a fresh SdkServer. It then launches MainActivity, types the
 * server's address and keys into the Set Params dialog, and waits until the SDK holds the game
 * parameters. click idles the main looper after each tap. waitUntil polls until asynchronous
 * server answers arrive. next launches the activity the SDK asked for, because Robolectric only
 * records started activities and does not launch them.
 */
package app.example.sdk_test_demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;

import com.topjoy.sdk_demo.R;
import com.weldatra.open.ApiCallback;
import com.weldatra.open.FlagControl;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.common.Constant;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/**
 * Starts the server stand-in on 127.0.0.1 and the demo's MainActivity, and points the demo at the
 * server through its Set Params dialog, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DemoTestBase {
	/**
	 * ShareSDK platform names whose stored accounts are cleared before every test; Google logins
	 * use the GooglePlus name.
	 */
	static final String[] PLATFORMS = {"Facebook", "Twitter", "GooglePlus"};
	protected SdkServer server;
	protected String address;
	protected MainActivity main;

	@Before
	public void startDemo() throws Exception {
		// These statics outlive a test in the same JVM, so each one is reset here; otherwise a
		// login from the previous test would carry over.
		FlagControl.isLogin = false;
		FlagControl.isStart = false;
		Constant.HaveRequested = false;
		Constant.haveFacebook = Constant.haveTwitter = Constant.haveLine = Constant.haveGoogle = false;
		PersonalCenterModel.getInstance().setUser(null);
		LoginModel.instance().setReStartLogin(false);
		ApiCallback.setLoginObsv(null);
		for (String name : PLATFORMS) {
			// Writes a null account into each platform's store so that no test starts signed in;
			// tests store an account with put when they need one.
			ShareSDK.getPlatform(name).getDb().put(null, null);
		}
		server = new SdkServer(SdkServer.defaultSettings());
		// The server must be running before the activity starts, because its address is typed into
		// the dialog below.
		address = server.start();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DialogFragment dialog = openSetParams();
		fill(dialog, R.id.edt_paysdk_ipaddress, address);
		fill(dialog, R.id.edt_gameAppId, server.settings().getProperty("app_id"));
		fill(dialog, R.id.edt_paysdk_signkey, server.settings().getProperty("sign_key"));
		fill(dialog, R.id.edt_gameName, "游戏");
		fill(dialog, R.id.edt_gameId, "1");
		click(dialog.getDialog().findViewById(R.id.btn_setgameparams));
		// Both conditions are required: the game name shows that the Set Params click took effect,
		// and HaveRequested is the flag the tests treat as the server having answered.
		waitUntil(() -> MCApiFactory.getInstance().getMap().containsKey("paysdk_gamename") && Constant.HaveRequested);
	}

	/** Enables only the given login types on the server and starts the SDK again, as a game would. */
	protected void enableLoginTypes(String types) {
		server.settings().setProperty("login_types", types);
		MCApiFactory.getInstance().init(main);
		waitUntil(() -> Constant.HaveRequested);
	}

	@After
	public void stopServer() {
		server.stop();
		// The factory outlives the test; if this key were left in place, the next test's setup
		// wait could return before that test's own parameters were set.
		MCApiFactory.getInstance().getMap().remove("paysdk_gamename");
	}

	protected DialogFragment openSetParams() {
		click(main.findViewById(R.id.btn_setTestParams));
		return (DialogFragment) main.getFragmentManager().findFragmentByTag("SetParamsDialog");
	}

	protected static void fill(DialogFragment dialog, int id, String text) {
		((EditText) dialog.getDialog().findViewById(id)).setText(text);
	}

	protected static void click(View view) {
		// performClick returns false when the view has no click listener, so a dead button fails
		// here instead of doing nothing.
		assertTrue(view.performClick());
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (answers from the server arrive on it). */
	protected static void waitUntil(BooleanSupplier condition) {
		// Ten-second limit. The condition is checked after each idle, so it is still tested once
		// even if the deadline has already passed.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Signs the user in on the device's Facebook and logs in through the demo's login button and the login screen. */
	protected TransparencyActivity loginWithFacebook(String userId) {
		ShareSDK.getPlatform("Facebook").getDb().put(userId, "昵称" + userId);
		click(main.findViewById(R.id.login));
		TransparencyActivity login = next(main, TransparencyActivity.class);
		View row = login.findViewById(R.id.mch_login_btn_facebook);
		// The row starts hidden and is shown asynchronously, so the test waits for it before
		// clicking.
		waitUntil(() -> row.getVisibility() == View.VISIBLE);
		click(row);
		waitUntil(() -> FlagControl.isLogin);
		return login;
	}

	/** Starts, as the host would, the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so each started activity can
		// be taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + type.getSimpleName() + " started", intent != null && intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
