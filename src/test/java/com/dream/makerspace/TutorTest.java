/*
 * Robolectric tests that use the tutor screens the way a user would. They open the tutor list from
 * the main screen, filter and sort it through the top-bar popup, and open one tutor's detail and
 * public lessons. They sign up for a lesson, follow a tutor, and check the person-centre lists of
 * booked lessons and of who booked a tutor's lessons. The private helpers chain together:
 * openTutors feeds shownList, openTutor taps a row of that list, openLessons builds on openTutor,
 * and signUp works on the row that lessonRow finds. Each step polls with waitUntil until the views
 * show data rather than assuming they are ready. Assertions check both the UI (rows, texts,
 * toasts, started intents) and the records in server.store(), so the expected names and counts
 * come from the data that store holds.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dream.makerspace.fragment.TutorFragment;
import com.dream.makerspace.party.SearchPartyActivity;
import com.dream.makerspace.personal.LessonNotifyActivity;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.personal.SignLessonActivity;
import com.dream.makerspace.ui.ProjectMessageActivity;
import com.dream.makerspace.ui.TeacherPublicLessonActivity;
import com.dream.makerspace.ui.TutorActivity;
import com.dream.makerspace.ui.TutorDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Browse tutors, a tutor and his public lessons, my booked lessons, who booked my lessons. */
public class TutorTest extends AppTestBase {

	/** The 首页 tutor tile opens 创业帮. */
	private TutorActivity openTutors() {
		MainActivity main = open(MainActivity.class);
		// The main screen hosts its tab pages through a LocalActivityManager, so the tile is
		// clicked on the current page activity, not on MainActivity itself.
		click(main.getLocalActivityManager().getCurrentActivity(), R.id.tv_find_tutor);
		return open(awaitStarted(TutorActivity.class));
	}

	/** The list of the tab on screen, once it shows rows. */
	private ListView shownList(TutorActivity tutors) {
		// A one-element array lets the anonymous Callable hand out the list it finds, because a
		// captured local must be effectively final.
		final ListView[] list = new ListView[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Several TutorFragment pages can exist at once under the pager. Only one with a
				// true user-visible hint and a created view counts as the tab on screen, and a
				// later match overwrites an earlier one.
				for (Fragment f : tutors.getSupportFragmentManager().getFragments()) {
					if (f instanceof TutorFragment && f.getUserVisibleHint() && f.getView() != null) {
						list[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.pulltorefreshlistView))
								.getRefreshableView();
					}
				}
				// Waits for rows, not just an adapter, so callers never get a list that is still
				// empty while loading; a list that stays empty keeps waitUntil polling.
				return list[0] != null && list[0].getAdapter() != null && rows(list[0]).size() > 0;
			}
		});
		return list[0];
	}

	/** The list's rows (the pull-to-refresh header and footer left out) as the adapter holds them. */
	@SuppressWarnings("unchecked")
	private List<Object> rows(ListView list) {
		List<Object> out = new ArrayList<Object>();
		ListAdapter a = list.getAdapter();
		// Items that are null are skipped; these are the header and footer positions the
		// pull-to-refresh list adds, so index i here is list position i + 1.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) != null) out.add(a.getItem(i));
		}
		return out;
	}

	private List<String> names(ListView list, String field) {
		List<String> out = new ArrayList<String>();
		for (Object row : rows(list)) {
			// Each row is cast to a Map as the adapters hold it; String.valueOf turns a missing
			// field into "null" rather than failing.
			out.add(String.valueOf(((Map<String, Object>) row).get(field)));
		}
		return out;
	}

	/** Opens the tutor of a tab-0 row (综合: by id) as a user taps it. */
	private TutorDetailActivity openTutor(int row) {
		ListView list = shownList(openTutors());
		// Adding 1 skips the header at list position 0, so row 1 clicks position 2, the second
		// tutor; performItemClick accepts a null view.
		list.performItemClick(null, row + 1, row + 1);
		final TutorDetailActivity detail = open(awaitStarted(TutorDetailActivity.class));
		// The name field filling in shows that the detail has loaded its tutor.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.tv_tutor_name).length() > 0;
			}
		});
		return detail;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void browseTutorsAndOpenOne() {
		TutorDetailActivity detail = openTutor(1);
		// Tab 0 orders by id, so its second row is tutor 31; the expected texts are that tutor's
		// record in the test server's data.
		assertEquals("31", detail.getIntent().getStringExtra("id"));
		assertEquals("李明", text(detail, R.id.tv_tutor_name));
		assertEquals("中关村硬件实验室", text(detail, R.id.tv_tutor_org));
		assertEquals("公开课(2)", text(detail, R.id.tv_tutor_lesson));
	}

	@Test
	public void filtersAndSortNarrowAndOrderTheList() {
		final TutorActivity tutors = openTutors();
		ListView list = shownList(tutors);
		// Six tutors with no filter; later steps check that filters narrow this and that the sort
		// tab keeps all six.
		assertEquals(6, rows(list).size());
		// The click is retried on each poll until a popup window exists, so the test does not
		// depend on when the top bar starts responding; child 1 of topBar is the filter control.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				((ViewGroup) tutors.findViewById(R.id.topBar)).getChildAt(1).performClick();
				return shadowOf(app()).getLatestPopupWindow() != null;
			}
		});
		// The same popup view serves every round: each round picks options and confirms, and the
		// later rounds clear first so choices do not carry over.
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		GridView city = (GridView) pop.findViewById(R.id.cityGridView);
		city.performItemClick(null, 1, 1); // 上海
		pop.findViewById(R.id.tv_online).performClick();
		pop.findViewById(R.id.creater_select_confirm).performClick();
		// 上海 together with the online filter leaves a single tutor.
		waitUntil(() -> names(shownList(tutors), "TEACHNAME").equals(java.util.Arrays.asList("刘洋")));

		// Clear drops 上海 and online before female is picked; 张丽, 陈静 is the order the filtered list
		// keeps.
		pop.findViewById(R.id.creater_select_clear).performClick();
		pop.findViewById(R.id.tv_female).performClick();
		pop.findViewById(R.id.creater_select_confirm).performClick();
		waitUntil(() -> names(shownList(tutors), "TEACHNAME").equals(java.util.Arrays.asList("张丽", "陈静")));

		// Confirming with nothing chosen brings back all six tutors, so the sort is checked on the
		// full list.
		pop.findViewById(R.id.creater_select_clear).performClick();
		pop.findViewById(R.id.creater_select_confirm).performClick();
		((android.support.v4.view.ViewPager) tutors.findViewById(R.id.maker_viewpager)).setCurrentItem(1); // 人气
		// Tab 1 (人气) puts 李明 first and still holds six rows, so it reorders without filtering.
		waitUntil(() -> names(shownList(tutors), "TEACHNAME").get(0).equals("李明")
				&& rows(shownList(tutors)).size() == 6);
	}

	/** The public lessons of 李明 (31), from his detail. */
	private TeacherPublicLessonActivity openLessons() {
		TutorDetailActivity detail = openTutor(1);
		// Tapping the 公开课 count on the detail opens that tutor's lessons.
		click(detail, R.id.tv_tutor_lesson);
		final TeacherPublicLessonActivity lessons = open(awaitStarted(TeacherPublicLessonActivity.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits on child views, not adapter rows, because lessonRow searches the laid-out
				// children and finds only rows that are on screen.
				return lessonList(lessons).getChildCount() > 0;
			}
		});
		return lessons;
	}

	private ListView lessonList(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.investorTeacherPublicLessonList)).getRefreshableView();
	}

	/** The shown row of lesson 3, 硬件原型快速开发. */
	private View lessonRow(Activity a) {
		ListView list = lessonList(a);
		// Header and footer children have no public_lesson_name and give null, which is skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.public_lesson_name);
			if (name != null && "硬件原型快速开发".equals(name.getText().toString())) return list.getChildAt(i);
		}
		// Throws rather than returning null, so a missing lesson fails right where it is looked
		// up.
		throw new AssertionError("lesson not shown");
	}

	/** Taps 报名 on lesson 3 and fills the popup. */
	private void signUp(TeacherPublicLessonActivity lessons, String name, String tel, String words) {
		lessonRow(lessons).findViewById(R.id.public_lesson_sign_up).performClick();
		// Takes whatever popup was shown last, so it must run while logged in; when logged out no
		// new popup opens, and this would fill an older one or hit a null popup.
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		((TextView) pop.findViewById(R.id.teacher_words_tv_name)).setText(name);
		((TextView) pop.findViewById(R.id.teacher_words_tv_telephone)).setText(tel);
		((TextView) pop.findViewById(R.id.teacher_words_tv_desc)).setText(words);
		pop.findViewById(R.id.teacher_words_tv_confirm).performClick();
	}

	private void awaitToast(final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast counts. A toast with this text left over from an earlier
				// step would satisfy the wait at once.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void signUpForAPublicLesson() throws Exception {
		loginAs("1", "1234", "13800000000");
		TeacherPublicLessonActivity lessons = openLessons();
		signUp(lessons, "王创", "13800000000", "想学做原型");
		awaitToast("报名成功!");
		// The newest order is taken because lesson 3 already has one order in the data; index 0
		// would be that older one.
		List<JSONObject> orders = server.store().where("lesson_order", "TEACHCLASSID", "3");
		JSONObject mine = orders.get(orders.size() - 1);
		assertEquals("王创", mine.getString("TEACHORDERPEOPLE"));
		assertEquals("想学做原型", mine.getString("TEACHORDERMESSAGE"));
		assertEquals("199", mine.getString("TEACHORDERPRICE"));
		// Checks that signing up also changes the lesson record itself, not only lesson_order.
		assertEquals("2", server.store().find("lesson", "TEACHCLASSID", "3").getString("TEACHCLASSNUM"));
	}

	@Test
	public void signUpNeedsANameAndALogin() {
		loginAs("1", "1234", "13800000000");
		TeacherPublicLessonActivity lessons = openLessons();
		// An empty name is refused: the toast says 报名失败 and lesson 3 keeps only its one existing
		// order.
		signUp(lessons, "", "13800000000", "");
		awaitToast("报名失败!");
		assertEquals(1, server.store().where("lesson_order", "TEACHCLASSID", "3").size());

		// After this call, the sign-up tap is expected to lead to LoginActivity, as it does for a
		// user who is not logged in.
		loginAs("0", "0", "");
		// The popup from before the tap is kept so the final assertion can show that the tap
		// opened no new popup window.
		PopupWindow before = shadowOf(app()).getLatestPopupWindow();
		// The lessons screen is opened again from the same intent, showing the same tutor's
		// lessons after the login change.
		TeacherPublicLessonActivity loggedOut = open(lessons.getIntent());
		waitUntil(() -> lessonList(loggedOut).getChildCount() > 0);
		lessonRow(loggedOut).findViewById(R.id.public_lesson_sign_up).performClick();
		nextStarted(LoginActivity.class);
		assertTrue(before == shadowOf(app()).getLatestPopupWindow());
	}

	@Test
	public void detailOpensTheBoardAndFollows() throws Exception {
		final TutorDetailActivity detail = openTutor(1);
		// No loginAs has run yet in this test, so 关注 starts LoginActivity instead of following.
		click(detail, R.id.tv_tutor_follow);
		nextStarted(LoginActivity.class);

		loginAs("1", "1234", "13800000000");
		click(detail, R.id.tv_tutor_follow);
		// The follow button reads 已关注 once following succeeds, and the server then holds a
		// collection record of type 6 for tutor 31.
		waitUntil(() -> "已关注".equals(text(detail, R.id.tv_tutor_follow)));
		assertEquals("31", server.store().where("collection", "USERCOLLECTTYPE", "6").get(0).getString("COLLECTID"));

		click(detail, R.id.tv_tutor_message);
		Intent board = nextStarted(ProjectMessageActivity.class);
		assertEquals("3", board.getStringExtra("type"));
		assertEquals("31", board.getStringExtra("guanID"));
	}

	/** 我的 tab, logged in as the demo user (also a tutor). */
	private Activity personCentre() {
		loginAs("1", "1234", "13800000000");
		MainActivity main = open(MainActivity.class);
		// Tab 4 is 我的; like the home page, it is an activity hosted by MainActivity, so the page
		// is the current activity of its LocalActivityManager.
		main.setCurrentTab(4);
		Activity page = main.getLocalActivityManager().getCurrentActivity();
		// Idling the main looper runs the posted work, so the page has handled the login before
		// callers click on it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return page;
	}

	private ListView awaitRows(Activity a, final int listId, final int count) {
		final ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		// Waits for an exact count, not a minimum, so a list that overshoots, such as a page added
		// twice, never matches.
		waitUntil(() -> rows(list).size() == count);
		return list;
	}

	@Test
	public void myBookedLessons() {
		click(personCentre(), R.id.rl_pcuser_order_lesson);
		SignLessonActivity signed = open(awaitStarted(SignLessonActivity.class));
		ListView list = awaitRows(signed, R.id.lv_signclass_list, 1);
		// The demo user has one booking in the server data: lesson 3 by 李明.
		assertEquals("[硬件原型快速开发]", names(list, "TEACHCLASSNAME").toString());
		assertEquals("[李明]", names(list, "TEACHNAME").toString());
	}

	@Test
	public void whoBookedMyLessonsAndSearch() {
		Activity page = personCentre();
		// iv_pc_change opens a popup menu; the teacher entry switches the page to its tutor view,
		// which holds the lesson-notice row.
		click(page, R.id.iv_pc_change);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_pcpopmenu_teacher).performClick();
		// Idle so the switch is applied before the row is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(page, R.id.rl_pcteacher_lesson_notice);
		LessonNotifyActivity notify = open(awaitStarted(LessonNotifyActivity.class));
		ListView list = awaitRows(notify, R.id.rtrsv_lessonnotify_list, 2);
		assertEquals("[张丽, 李明]", names(list, "TEACHORDERPEOPLE").toString());
		// The field name is used as the adapter's map spells it. A missing key would read "null",
		// so the empty first entry shows that 张丽's row carries the key with an empty message.
		assertEquals("[, 想听听产品定位]", names(list, "TEACHORDERMESSSAGE").toString());

		click(notify, R.id.tv_lessonnotify_search);
		// The search screen is started for a result; the test answers with RESULT_OK and
		// searchcontent 产品 instead of typing there.
		Intent search = shadowOf(notify).getNextStartedActivityForResult().intent;
		assertEquals(SearchPartyActivity.class.getName(), search.getComponent().getClassName());
		shadowOf(notify).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("searchcontent", "产品"));
		// Only 李明's row remains; its message 想听听产品定位 contains 产品, while 张丽's is empty.
		list = awaitRows(notify, R.id.rtrsv_lessonnotify_list, 1);
		assertEquals("[李明]", names(list, "TEACHORDERPEOPLE").toString());
	}

	@Test
	public void pullingUpAddsTheNextPageOnceOnly() throws Exception {
		TutorActivity tutors = openTutors();
		pullUp(shownList(tutors)); // past the last page
		// Still six rows: pulling up past the last page neither adds nor repeats rows.
		assertEquals(6, rows(shownList(tutors)).size());

		// With the 23 added orders, teacherId 1 has 25 bookings. The first load shows 20, and one
		// pull-up must bring exactly 25, the extra 5 being the second page.
		for (int i = 0; i < 23; i++) {
			server.store().table("lesson_order").add(new JSONObject().put("TEACHORDERID", 10 + i).put("USERID", "31")
					.put("TEACHCLASSID", "1").put("TEACHORDERPEOPLE", "学员" + i).put("ADDTIME", "2016-03-01 10:00:00"));
		}
		LessonNotifyActivity notify = open(new Intent(app(), LessonNotifyActivity.class).putExtra("teacherId", "1"));
		pullUp(awaitRows(notify, R.id.rtrsv_lessonnotify_list, 20));
		awaitRows(notify, R.id.rtrsv_lessonnotify_list, 25);
	}

	/** 课程通知 of a tutor whose lessons nobody booked: 暂无数据, and pulling up for more keeps it. */
	@Test
	public void aTutorWithNoBookingsPullsUpForMore() throws Exception {
		LessonNotifyActivity notify = open(new Intent(app(), LessonNotifyActivity.class).putExtra("teacherId", "32"));
		View empty = notify.findViewById(R.id.error_layout);
		waitUntil(() -> HomeTest.hasText(empty, "暂无数据"));
		// Unlike the other calls, this one passes the PullToRefreshListView found by id, not its
		// refreshable ListView.
		pullUp(notify.findViewById(R.id.rtrsv_lessonnotify_list));
		// Checked once, not waited for: the empty message must still be there right after the
		// pull.
		assertTrue(HomeTest.hasText(empty, "暂无数据"));
	}
}
