/*
 * Exercises the friends circle, my posts, the wallpaper picker and my published activities by
 * reading what their adapters build rather than laid-out views. Posts and replies are found by
 * asking the expandable adapter for each group or child view and taking its content text, so
 * posts, post and replies all share the same group order. Tests that come back from a child screen
 * hand its result to the parent with receiveResult, then wait for the list to reload. Writes are
 * checked in the store's post and activity tables, where a top-level post has HUIFUID 0 and a
 * reply's HUIFUID is the id of the post it answers.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dream.makerspace.friendscircel.CommentSayActivity;
import com.dream.makerspace.friendscircel.FriendsCircleActivity;
import com.dream.makerspace.personal.ChangeWallpagerActivity;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.personal.MyPostActivity;
import com.dream.makerspace.personal.MySayActivity;
import com.dream.makerspace.personal.MySayPublishActivity;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * L1-L4 and A103: the friends circle, my posts, the "me" wallpaper and the activities I published.
 * Nothing in the app opens these screens, so each test opens its screen directly.
 */
public class LegacyTest extends AppTestBase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static ExpandableListView feedList(Activity feed) {
		// The feed list sits inside a pull-to-refresh wrapper, and the inner ExpandableListView is
		// the one holding the adapter.
		return ((PullToRefreshExpandableListView) feed.findViewById(R.id.friendcircle_listView)).getRefreshableView();
	}

	/** The posts the list's adapter shows, in order. */
	private static List<String> posts(ExpandableListView list) {
		List<String> out = new ArrayList<String>();
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		// Before the first load the adapter is null and the result is empty, so waits can poll
		// from the start.
		for (int g = 0; ad != null && g < ad.getGroupCount(); g++) {
			out.add(text(ad.getGroupView(g, true, null, list), R.id.publish_content));
		}
		return out;
	}

	/** The row the list's adapter builds for the post, or null when it isn't shown. */
	private static View post(ExpandableListView list, String post) {
		// Matches on content text, and with duplicate texts the first group wins.
		int g = posts(list).indexOf(post);
		return g < 0 ? null : list.getExpandableListAdapter().getGroupView(g, true, null, list);
	}

	/** The replies shown under the post. */
	private static List<String> replies(ExpandableListView list, String post) {
		int g = posts(list).indexOf(post);
		List<String> out = new ArrayList<String>();
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		// An unknown post gives g = -1 and an empty list, without touching the adapter.
		for (int c = 0; g >= 0 && c < ad.getChildrenCount(g); c++) {
			out.add(text(ad.getChildView(g, c, false, null, list), R.id.reply_content));
		}
		return out;
	}

	private static void topBarRight(Activity a) {
		((ViewGroup) a.findViewById(R.id.topBar)).getChildAt(1).performClick();
	}

	@Test
	public void friendsCircleShowsPostsAndTakesAReply() {
		loginAs("1", "1234", "13800000000");
		final FriendsCircleActivity feed = open(FriendsCircleActivity.class);
		final ExpandableListView list = feedList(feed);
		// Five seeded posts, newest first.
		waitUntil(() -> posts(list).size() == 5);
		assertEquals("新买的3D打印机到了", posts(list).get(0));
		assertEquals(Arrays.asList("加油！"), replies(list, "周末路演日，欢迎来看"));
		View row = post(list, "有没有做在线教育的朋友，一起聊聊");
		assertEquals("Mia", text(row, R.id.user_name));

		row.findViewById(R.id.reply).performClick();
		Intent asked = awaitStarted(CommentSayActivity.class);
		final CommentSayActivity comment = open(asked);
		type(comment, R.id.comment_content, "我也在做，约个时间");
		topBarRight(comment);
		waitUntil(comment::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = server.store().find("post", "DYNAMICNAME", "我也在做，约个时间");
		// HUIFUID 2 ties the reply to the post it answers, and USERID 1 is the logged-in user.
		assertEquals("2", stored.optString("HUIFUID"));
		assertEquals("1", stored.optString("USERID"));

		// The wait below passes only on a different adapter, so it sees the reloaded feed, not the
		// old rows.
		final ExpandableListAdapter shownBefore = list.getExpandableListAdapter();
		// Robolectric does not return results by itself; this hands the comment screen's result
		// intent to the feed.
		shadowOf(feed).receiveResult(asked, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
		waitUntil(() -> list.getExpandableListAdapter() != shownBefore && replies(list, "有没有做在线教育的朋友，一起聊聊").equals(Arrays.asList("算我一个", "我也在做，约个时间")));
	}

	@Test
	public void publishAPostFromTheFriendsCircle() {
		loginAs("1", "1234", "13800000000");
		final FriendsCircleActivity feed = open(FriendsCircleActivity.class);
		final ExpandableListView list = feedList(feed);
		waitUntil(() -> posts(list).size() == 5);
		click(feed, R.id.publish);
		Intent asked = awaitStarted(MySayPublishActivity.class);
		final MySayPublishActivity publish = open(asked);
		type(publish, R.id.mysay_content, "今晚空间有黑客松");
		click(publish, R.id.mysay_btn_tijiao);
		waitUntil(publish::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		JSONObject stored = server.store().find("post", "DYNAMICNAME", "今晚空间有黑客松");
		assertEquals("1", stored.optString("USERID"));
		// HUIFUID 0 marks a new top-level post, not a reply.
		assertEquals("0", stored.optString("HUIFUID"));

		shadowOf(feed).receiveResult(asked, Activity.RESULT_OK, null);
		// The feed grows from 5 to 6 posts, with the new post first.
		waitUntil(() -> posts(list).size() == 6 && posts(list).get(0).equals("今晚空间有黑客松"));
	}

	@Test
	public void myPostsReplyAndDelete() {
		loginAs("1", "1234", "13800000000");
		final MySayActivity mine = open(MySayActivity.class);
		final ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.mysay_listView);
		waitUntil(() -> !posts(list).isEmpty());
		// My posts shows only user 1's two top-level posts.
		assertEquals(Arrays.asList("新买的3D打印机到了", "周末路演日，欢迎来看"), posts(list));
		View row = post(list, "周末路演日，欢迎来看");
		row.findViewById(R.id.reply).performClick();
		// Here reply opens an inline editor in the row instead of starting CommentSayActivity.
		assertEquals(View.VISIBLE, row.findViewById(R.id.replyLinear).getVisibility());
		((TextView) row.findViewById(R.id.replyEdit)).setText("谢谢支持");
		row.findViewById(R.id.replyButton).performClick();
		// Sending the inline reply finishes the screen, so a fresh screen is opened below to see
		// the reply.
		waitUntil(mine::isFinishing);
		// HUIFUID 3 is the id of 周末路演日，欢迎来看, the same DYNAMICID checked after the delete.
		assertEquals("3", server.store().find("post", "DYNAMICNAME", "谢谢支持").optString("HUIFUID"));

		final MySayActivity again = open(MySayActivity.class);
		final ExpandableListView list2 = (ExpandableListView) again.findViewById(R.id.mysay_listView);
		waitUntil(() -> replies(list2, "周末路演日，欢迎来看").equals(Arrays.asList("加油！", "谢谢支持")));
		post(list2, "周末路演日，欢迎来看").findViewById(R.id.mysay_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> posts(list2).equals(Arrays.asList("新买的3D打印机到了")));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().find("post", "DYNAMICID", "3"));
		// Deleting the post also removes its replies, the rows whose HUIFUID is 3.
		assertNull(server.store().find("post", "HUIFUID", "3"));
	}

	@Test
	public void changeTheWallpaper() {
		ChangeWallpagerActivity w = open(ChangeWallpagerActivity.class);
		GridView grid = (GridView) w.findViewById(R.id.changewallpager_display);
		// One tile per wallpaper name held by the application, and each tile carries a bitmap
		// background.
		assertEquals(((AppContext) app()).mTitleWallpagersName.length, grid.getAdapter().getCount());
		View tile = grid.getAdapter().getView(0, null, grid);
		assertNotNull(((BitmapDrawable) tile.getBackground()).getBitmap());
		tile.performClick();
		assertTrue(w.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		// The pick is saved as a string under id in the wallpagerPosition preferences, so tile 0
		// stores "0".
		assertEquals("0", app().getSharedPreferences("wallpagerPosition", 0).getString("id", null));
	}

	/** The activity titles the list's adapter shows. */
	private static List<String> titles(MyPostActivity a) {
		ListAdapter ad = ((PullToRefreshListView) a.findViewById(R.id.ptrlv_mpa_list)).getRefreshableView().getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			Object item = ad.getItem(i);
			// Items that are not maps are skipped, so only activity rows add titles.
			if (item instanceof Map) out.add((String) ((Map<?, ?>) item).get("ACTIVITYTITTLE"));
		}
		return out;
	}

	@Test
	public void activitiesIPublishedPageByPage() throws Exception {
		List<JSONObject> activities = server.store().table("activity");
		// Six copies bring the published count past one page of 10, so a second page exists to
		// load.
		for (int i = 0; i < 6; i++) { // enough for a second page of 10
			JSONObject a = new JSONObject(activities.get(0).toString());
			// Each copy keeps the first row's other fields, so it belongs to the same user as that
			// row. Ids run 100 to 105 and ADDTIME runs 2001-01-01 to 2001-01-06; i + 1 stays a
			// single digit, so the dates stay valid.
			a.put("ACTIVITYID", String.valueOf(100 + i)).put("ACTIVITYTITTLE", "沙龙" + i).put("ADDTIME", "2001-01-0" + (i + 1));
			activities.add(a);
		}
		List<String> published = new ArrayList<String>();
		// The expected titles are read from the store after the copies are added, so they include
		// every one of user 1's activities.
		for (JSONObject a : server.store().where("activity", "USERID", "1")) published.add(a.optString("ACTIVITYTITTLE"));
		loginAs("1", "1234", "13800000000");
		final MyPostActivity mine = open(MyPostActivity.class);
		waitUntil(() -> titles(mine).size() == 10);
		assertFalse(titles(mine).contains("沙龙0")); // the oldest come last

		pullUp(mine.findViewById(R.id.ptrlv_mpa_list));
		waitUntil(() -> titles(mine).size() == published.size());
		List<String> shown = titles(mine);
		// The two pages are not compared in order. Both lists are sorted, so only the same titles,
		// with repeats, must appear.
		Collections.sort(shown);
		Collections.sort(published);
		assertEquals(published, shown);
	}

	@Test
	public void anEmptyPostOrReplyIsNotSent() {
		loginAs("1", "1234", "13800000000");
		// Taken before any attempt, so the final check proves none of the three paths stored a
		// post.
		int before = server.store().table("post").size();
		FriendsCircleActivity feed = open(FriendsCircleActivity.class);
		final ExpandableListView list = feedList(feed);
		waitUntil(() -> post(list, "有没有做在线教育的朋友，一起聊聊") != null);
		post(list, "有没有做在线教育的朋友，一起聊聊").findViewById(R.id.reply).performClick();
		CommentSayActivity comment = open(awaitStarted(CommentSayActivity.class));
		// Text of spaces only counts as empty: the toast shows and the screen stays open.
		type(comment, R.id.comment_content, "   ");
		topBarRight(comment);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(comment.isFinishing());

		MySayPublishActivity publish = open(MySayPublishActivity.class);
		// Nothing is typed, so publishing is refused the same way.
		click(publish, R.id.mysay_btn_tijiao);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());

		// my posts' inline reply checks nothing itself: the server refuses the empty text
		MySayActivity mine = open(MySayActivity.class);
		final ExpandableListView mineList = (ExpandableListView) mine.findViewById(R.id.mysay_listView);
		waitUntil(() -> post(mineList, "周末路演日，欢迎来看") != null);
		View row = post(mineList, "周末路演日，欢迎来看");
		row.findViewById(R.id.reply).performClick();
		row.findViewById(R.id.replyButton).performClick();
		// The refusal arrives as the failure toast once the request comes back, and the screen
		// stays open.
		waitUntil(() -> "发表失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(mine.isFinishing());
		assertEquals(before, server.store().table("post").size());
	}

	@Test
	public void loggedOutIsSentToLogin() {
		FriendsCircleActivity feed = open(FriendsCircleActivity.class);
		click(feed, R.id.publish);
		// Logged out, publishing shows the login toast and starts LoginActivity.
		assertEquals("您还没有登录，请您先登录！", ShadowToast.getTextOfLatestToast());
		nextStarted(LoginActivity.class);
		MySayActivity mine = open(MySayActivity.class);
		nextStarted(LoginActivity.class);
		// My posts also starts LoginActivity, and it finishes itself instead of loading a list.
		assertTrue(mine.isFinishing());
	}
}
