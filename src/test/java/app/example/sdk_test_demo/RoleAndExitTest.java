/*
 * Checks role upload against the server and the demo's exit flow, in which the SDK's exit dialog
 * reports a result code through the callback.
 */
package app.example.sdk_test_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.topjoy.sdk_demo.R;
import com.weldatra.open.MCApiFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RoleAndExitTest extends DemoTestBase {
	private final List<Integer> exits = new ArrayList<>();

	@Test
	public void uploadRoleKeepsTheRoleForTheUser() {
		loginWithFacebook("fb-1");
		click(main.findViewById(R.id.btnUploadRole));
		waitUntil(() -> "上传角色回调：上传角色成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server keeps one entry per uploaded role for user 1, made up of the fields the demo
		// sends.
		assertEquals("[1/117/放学你别跑/5]", server.roles("1").toString());
	}

	@Test
	public void uploadRoleNotLoggedInFails() {
		click(main.findViewById(R.id.btnUploadRole));
		waitUntil(() -> "上传角色回调：上传角色失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void exitButtonAndBackAskFirst() {
		click(main.findViewById(R.id.btnExit));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Cancel closes the dialog and keeps the activity running.
		click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		// Back is sent as a down and up pair; it opens a new confirmation dialog instead of
		// finishing the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void okReportsMinusTwoAndAFinishedScreenMinusOne() {
		MCApiFactory.getInstance().exitDialog(main, r -> exits.add(r.mResultCode));
		idle();
		// OK reports -2; once the activity is already finishing, exitDialog answers -1
		// immediately, without showing a dialog.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("[-2]", exits.toString());

		main.finish();
		MCApiFactory.getInstance().exitDialog(main, r -> exits.add(r.mResultCode));
		assertEquals("[-2, -1]", exits.toString());
	}
}
