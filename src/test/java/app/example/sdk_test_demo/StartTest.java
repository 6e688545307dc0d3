/*
 * Robolectric tests of the demo's game-parameter dialog: fields are filled, the save button is
 * clicked, then MCApiFactory's parameter map and the latest toast are checked. A refused save must
 * leave the map unchanged and keep the dialog open. A dialog restored after the activity is
 * recreated must still save and hand its price on to the pay button.
 */
package app.example.sdk_test_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.DialogFragment;

import com.topjoy.sdk_demo.R;
import com.weldatra.open.ApiCallback;
import com.weldatra.open.MCApiFactory;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends DemoTestBase {

	@Test
	public void setParamsPointsTheSdkAtTheServer() {
		// No step runs in this test, so it checks the map and toast that the shared set-up left
		// behind.
		Map<String, Object> map = MCApiFactory.getInstance().getMap();
		assertEquals("示例游戏", map.get("paysdk_gamename"));
		assertEquals("1", map.get("paysdk_gameid"));
		assertEquals(address, map.get("paysdk_address"));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyFieldSavesNothing() {
		DialogFragment dialog = openSetParams();
		assertEquals(address, textOf(dialog, R.id.edt_paysdk_ipaddress));
		fill(dialog, R.id.edt_gameId, "");
		// A different port goes into the address field, and the empty game id must stop the save,
		// so the previously saved address stays in the map.
		fill(dialog, R.id.edt_paysdk_ipaddress, "http://127.0.0.1:1/");
		click(dialog.getDialog().findViewById(R.id.btn_setgameparams));
		assertEquals("请输入游戏参数", ShadowToast.getTextOfLatestToast());
		assertEquals(address, MCApiFactory.getInstance().getMap().get("paysdk_address"));
		assertNotNull(dialog.getDialog());
	}

	@Test
	public void aPriceOver999999IsRefused() {
		DialogFragment dialog = openSetParams();
		fill(dialog, R.id.edt_gameName, "游戏");
		fill(dialog, R.id.edt_gameId, "1");
		fill(dialog, R.id.edt_goodsprice, "1000000");
		click(dialog.getDialog().findViewById(R.id.btn_setgameparams));
		assertEquals("商品价格太大！", ShadowToast.getTextOfLatestToast());
		assertNotNull(dialog.getDialog());
	}

	@Test
	public void aDialogRecreatedByRotationStillSavesAndHandsOnThePrice() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		fill(openSetParams(), R.id.edt_paysdk_ipaddress, address);
		// recreate() builds a new activity, so main must be fetched again, and the dialog found by
		// its tag below is the restored one, not the one filled above.
		controller.recreate();
		main = controller.get();
		DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("SetParamsDialog");
		fill(dialog, R.id.edt_goodsprice, "5");
		click(dialog.getDialog().findViewById(R.id.btn_setgameparams));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(address, MCApiFactory.getInstance().getMap().get("paysdk_address"));
		click(main.findViewById(R.id.btnPay));
		// The price 5 typed into the restored dialog must reach the order that ApiCallback holds
		// once pay is clicked.
		assertEquals(5, ApiCallback.order().getPrice());
	}

	private static String textOf(DialogFragment dialog, int id) {
		return ((android.widget.EditText) dialog.getDialog().findViewById(id)).getText().toString();
	}
}
