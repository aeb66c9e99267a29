/*
 * Tests the unread badge on the main tab bar and the message centre opened from the 发现 tab,
 * against the fake server's inbox table. openDiscover opens MainActivity, taps the tab and waits
 * for the three category rows to be laid out; it keeps main so badge() reads the tab bar's count.
 * Rows are read from each list's adapter one field per item, skipping null items. A category's
 * unread bubble is found by using its row index as the view tag. Each test logs in, opens the
 * categories, reads or deletes, then reopens and checks the counts again.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.makerspace.informations.InformationDetailActivity;
import com.dream.makerspace.informations.InformationSmallDetailActivity;
import com.dream.makerspace.informations.InformationsActivity;
import com.dream.makerspace.news.ConsultingCenterNewsDetail;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The unread badge on the 发现 tab, the message centre. User 1 has 4 unread messages in 3 categories. */
public class MessagesTest extends AppTestBase {

	/**
	 * Set by openDiscover or by a test and read by badge(); it is replaced each time a test opens
	 * the app again.
	 */
	private MainActivity main;

	/** The 发现 tab, tapped in the tab bar, once it lists the categories. */
	private ListView openDiscover() {
		main = open(MainActivity.class);
		((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(MainActivity.TAB_DISCOVER).performClick();
		InformationsActivity info = (InformationsActivity) main.getLocalActivityManager().getCurrentActivity();
		// Three categories must be in the adapter. More than three children must also be laid out,
		// because bubble() looks the rows up as views.
		final ListView list = shownList(info, R.id.pulltorefreshlistView, 3);
		waitUntil(() -> list.getChildCount() > 3); // the rows are laid out (the header counts too)
		return list;
	}

	/** The screen's list once it shows the number of rows. */
	private ListView shownList(android.app.Activity a, int id, final int count) {
		final ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
		waitUntil(() -> rows(list, "XIAOXITITTLE").size() == count);
		return list;
	}

	@SuppressWarnings("unchecked")
	private static List<String> rows(ListView list, String field) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Items that are null, as header positions give, are skipped so only data rows are
			// read.
			if (a.getItem(i) != null) out.add(String.valueOf(((Map<String, Object>) a.getItem(i)).get(field)));
		}
		return out;
	}

	/** The unread bubble of a category row ("" when hidden). */
	private static String bubble(ListView list, int row) {
		// The bubble TextView carries its row index as tag. A bubble that is not VISIBLE reads as
		// "", meaning no unread messages.
		TextView t = (TextView) list.findViewWithTag(row);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	private TextView badge() {
		return (TextView) main.findViewById(R.id.tv_main_num);
	}

	@Test
	public void theDiscoverTabShowsTheUnreadCountFromTheStart() {
		loginAs("1", "1234", "13800000000");
		main = open(MainActivity.class);
		// The badge appears without opening the tab: its 4 is every unread message of user 1, and
		// the current tab stays on home.
		waitUntil(() -> badge().getVisibility() == View.VISIBLE);
		assertEquals("4", badge().getText().toString());
		assertEquals(MainActivity.TAB_HOME, main.getCurrentTab());
	}

	@Test
	public void readTheMessagesOfACategoryAndFollowOne() {
		loginAs("1", "1234", "13800000000");
		ListView categories = openDiscover();
		// The three categories user 1 has messages in, in the order the list shows them.
		assertEquals(Arrays.asList("系统通知", "活动推荐", "创业邀请"), rows(categories, "XIAOXITITTLE"));
		assertEquals("系统维护通知", rows(categories, "XIAOXIDESC").get(0)); // its newest message

		// Position 1 is the first category after the list header. Its Intent carries category id 1
		// as text and typeid 1 as an int, which opens the small-detail list.
		categories.performItemClick(categories.getChildAt(1), 1, 1);
		Intent intent = awaitStarted(InformationSmallDetailActivity.class);
		assertEquals("1", intent.getStringExtra("XIAOXIID"));
		assertEquals(1, intent.getIntExtra("XIAOXITYPEID", -1));
		InformationSmallDetailActivity detail = open(intent);
		ListView messages = shownList(detail, R.id.pulltorefreshlistView, 3);
		assertEquals(Arrays.asList("系统维护通知", "众创空间扶持办法出台", "欢迎加入创客空间"), rows(messages, "XIAOXITITTLE"));

		// Position 2 is passed as both position and id; the news detail it opens carries NewsID 1.
		messages.performItemClick(null, 2, 2);
		assertEquals("1", awaitStarted(ConsultingCenterNewsDetail.class).getStringExtra("NewsID"));
	}

	@Test
	public void aTappedCategoryIsReadAndTheCountsFollow() {
		loginAs("1", "1234", "13800000000");
		ListView categories = openDiscover();
		// Two unread in the first category and one in each of the others, four in all, matching
		// the badge.
		assertEquals(Arrays.asList("2", "1", "1"), Arrays.asList(bubble(categories, 0), bubble(categories, 1), bubble(categories, 2)));
		categories.performItemClick(categories.getChildAt(1), 1, 1);
		// Tapping the first category hides its bubble at once; the server then marks its two
		// messages read.
		assertEquals("", bubble(categories, 0));
		waitUntil(() -> server.store().where("inbox", "XIAOXISTATUS_JIE", "0").size() == 3); // 2 of user 1, 1 of user 21

		categories = openDiscover(); // the app started again
		waitUntil(() -> badge().getVisibility() == View.VISIBLE);
		// Opening the app again reloads the counts from the server, so the badge drops to 2 and
		// the first bubble stays empty.
		assertEquals("2", badge().getText().toString());
		assertEquals(Arrays.asList("", "1", "1"), Arrays.asList(bubble(categories, 0), bubble(categories, 1), bubble(categories, 2)));

		// User 0 with empty credentials acts as logged out: no bubbles show and the badge is GONE.
		loginAs("0", "", "");
		categories = openDiscover();
		assertEquals(Arrays.asList("", "", ""), Arrays.asList(bubble(categories, 0), bubble(categories, 1), bubble(categories, 2)));
		assertEquals(View.GONE, badge().getVisibility());
	}

	@Test
	public void aLongPressedMessageIsDeleted() {
		loginAs("1", "1234", "13800000000");
		ListView categories = openDiscover();
		categories.performItemClick(categories.getChildAt(2), 2, 2); // 活动推荐, image cards
		InformationDetailActivity detail = open(awaitStarted(InformationDetailActivity.class));
		ListView messages = shownList(detail, R.id.pulltorefreshlistView, 2);
		// Each pass deletes one card; the loop value is what the remaining titles join to
		// afterwards: first the other card, then nothing.
		for (String left : new String[] { "创业路演报名中", "" }) {
			// The listener is called directly with a null view; position 1 is the first data row
			// after the header.
			messages.getOnItemLongClickListener().onItemLongClick(messages, null, 1, 1);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			final String shown = left;
			waitUntil(() -> String.join("", rows(messages, "XIAOXITITTLE")).equals(shown));
			assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		}
		// Both messages of type 2 are gone from the inbox table, so find returns null.
		assertNull(server.store().find("inbox", "XIAOXITYPEID", "2"));
	}
}
