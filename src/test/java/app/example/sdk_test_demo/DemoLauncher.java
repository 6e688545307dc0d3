/*
 * Prints what the base class set up: the local server's address, the game name and id read back
 * from the SDK's parameter map, and the texts on the main screen.
 */
package app.example.sdk_test_demo;

import android.view.ViewGroup;
import android.widget.TextView;

import com.topjoy.sdk_demo.R;
import com.weldatra.open.MCApiFactory;

import org.junit.Test;

/**
 * The demo's start command (mvn -q test -Dtest=DemoLauncher): launches MainActivity against the
 * server stand-in on 127.0.0.1 and prints what its screen shows.
 */
public class DemoLauncher extends DemoTestBase {
	@Test
	public void start() {
		System.out.println("SDK server stand-in: " + address);
		System.out.println("Game: " + MCApiFactory.getInstance().getMap().get("paysdk_gamename")
				+ " (id " + MCApiFactory.getInstance().getMap().get("paysdk_gameid") + ")");
		System.out.println("MainActivity shows:");
		print((ViewGroup) main.findViewById(R.id.login).getParent());
	}

	/**
	 * Walks only the direct children of the group, so text in nested layouts is skipped; buttons
	 * print too because they are TextViews.
	 */
	private static void print(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof TextView) {
				System.out.println("  [" + ((TextView) group.getChildAt(i)).getText() + "]");
			}
		}
	}
}
