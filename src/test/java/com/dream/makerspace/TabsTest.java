/*
 * Moves between MainActivity's bottom tabs and checks which local activity is current and which
 * tab is selected. It also checks that on the personal tab the first back press shows the exit
 * toast without finishing anything.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.dream.makerspace.home.HomeActivity;
import com.dream.makerspace.personal.PersonCenterActivity;
import com.dream.makerspace.ui.DemandActivity;

/** Moving between the main tabs and the double-back exit. */
public class TabsTest extends AppTestBase {

	@Test
	public void bottomBarMovesBetweenTabs() {
		MainActivity main = open(MainActivity.class);
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_main_tabs);
		// Child 1 of the bar is the demand tab. Selection moves with the tab, as the later
		// isSelected checks show.
		tabs.getChildAt(1).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof DemandActivity);
		assertTrue(tabs.getChildAt(1).isSelected());
		tabs.getChildAt(0).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		assertFalse(tabs.getChildAt(1).isSelected());
		// Child 4 is the personal tab, which getCurrentTab reports as TAB_PERSON.
		tabs.getChildAt(4).performClick();
		assertEquals(MainActivity.TAB_PERSON, main.getCurrentTab());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof PersonCenterActivity);
	}

	@Test
	public void onMyPageTheFirstBackOnlyWarns() {
		MainActivity main = open(MainActivity.class);
		((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(4).performClick();
		Activity person = main.getLocalActivityManager().getCurrentActivity();
		// Idles so the personal page finishes starting before keys are sent.
		shadowOf(Looper.getMainLooper()).idle();
		// Sends down and up as one full back press, delivered through MainActivity instead of the
		// inner page.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出亿蜂", ShadowToast.getTextOfLatestToast());
		// A single back press only warns; neither MainActivity nor the personal page finishes.
		assertFalse(main.isFinishing() || person.isFinishing());
	}
}
