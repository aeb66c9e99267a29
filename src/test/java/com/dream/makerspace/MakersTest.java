/*
 * Drives the maker list, a maker's profile and the invitation screens under Robolectric, and
 * checks both what the screens show and the rows the backend keeps in server.store(). The helpers
 * build on each other. openMakers reaches MakerActivity from the home tab, and grid selects a
 * pager page and returns that page's GridView. names waits for the expected count and reads each
 * maker's CREATERNAME, and openProfile uses all three to open MakerDetailActivity for one grid
 * position. openInvitations reaches InvitationBusinessActivity through the personal centre popup,
 * and rows waits on a hand-laid-out RecyclerView. Several tests seed or edit store tables
 * (collection, invitation, message_board) before the first screen opens, so the screens load the
 * edited data.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dream.makerspace.home.HomeActivity;
import com.dream.makerspace.maker.InvitationStartBusinessActivity;
import com.dream.makerspace.maker.MakerActivity;
import com.dream.makerspace.maker.MakerDetailActivity;
import com.dream.makerspace.maker.MakerDetailContactActivity;
import com.dream.makerspace.personal.InvitationBusinessActivity;
import com.dream.makerspace.personal.LoginActivity;
import com.dream.makerspace.personal.PersonCenterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/** Browse makers, a maker's profile, invite a maker, invitations; the orders, messages and invitation states. */
public class MakersTest extends AppTestBase {

	/** launch → 首页 → 创业者 tile. */
	private MakerActivity openMakers() {
		MainActivity main = open(MainActivity.class);
		// MainActivity hosts its tabs through a LocalActivityManager, so the home screen is its
		// current activity; the cast holds only while the home tab is the one shown at launch.
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		click(home, R.id.tv_find_creater);
		return open(awaitStarted(MakerActivity.class));
	}

	private Fragment page(FragmentActivity a, int pagerId, int pos) {
		// FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
		// id>:<position>, so this finds a page without reaching the adapter. It gives null for a
		// page the pager has not created yet, which is why callers select the page and idle the
		// looper first.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + pos);
	}

	/** The grid of a 创业者 tab. */
	private GridView grid(MakerActivity a, int tab) {
		((ViewPager) a.findViewById(R.id.maker_viewpager)).setCurrentItem(tab);
		// Idling the main looper lets the pager create and attach the selected page's fragment
		// before its view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// PullToRefreshGridView wraps the real GridView; getRefreshableView returns the inner
		// grid, which is the one holding the adapter and taking item clicks.
		return ((PullToRefreshGridView) page(a, R.id.maker_viewpager, tab).getView().findViewById(R.id.makergridView))
				.getRefreshableView();
	}

	/** The names a 创业者 tab shows, once the expected number of makers is there. */
	private List<String> names(final GridView g, final int count) {
		// The grid fills after an asynchronous load, so waiting for the exact count avoids reading
		// an adapter that is still empty or still shows the previous data. An expected count the
		// data never reaches makes the wait never succeed.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return g.getAdapter() != null && g.getAdapter().getCount() == count;
			}
		});
		List<String> out = new ArrayList<String>();
		ListAdapter ad = g.getAdapter();
		// Each adapter item is a Map of the maker's fields; only CREATERNAME is read, in adapter
		// order, so the returned list also checks the sort order.
		for (int i = 0; i < ad.getCount(); i++) out.add(((Map<?, ?>) ad.getItem(i)).get("CREATERNAME").toString());
		return out;
	}

	/** A maker's profile, the i-th of the 综合 tab. */
	private MakerDetailActivity openProfile(int i) {
		MakerActivity makers = openMakers();
		GridView g = grid(makers, 0);
		// Waiting for all seven makers of the 综合 tab makes sure position i exists before it is
		// clicked.
		names(g, 7);
		// The view argument is null and the position doubles as the id; the grid's item listener
		// gets the row from the position.
		g.performItemClick(null, i, i);
		return open(awaitStarted(MakerDetailActivity.class));
	}

	private TextView text(View root, int id) {
		return (TextView) root.findViewById(id);
	}

	private void waitText(final View root, final int id, final String want) {
		// The view is looked up again on every check because the page may inflate or replace it
		// after its data arrives; only an exact text match ends the wait.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View v = root.findViewById(id);
				return v != null && want.equals(((TextView) v).getText().toString());
			}
		});
	}

	/** The detail's 留言 tab, shown. */
	private View messageTab(MakerDetailActivity d) {
		((ViewPager) d.findViewById(R.id.makerdetail_viewpager)).setCurrentItem(2);
		// As in grid: idle the looper so the 留言 fragment (position 2) exists before page looks it
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		return page(d, R.id.makerdetail_viewpager, 2).getView();
	}

	/**
	 * The top bar's second child is its right-hand action: on the makers screen it opens the city
	 * popup, on the invitation form it sends.
	 */
	private void topBarRight(Activity a) {
		((ViewGroup) a.findViewById(R.id.topBar)).getChildAt(1).performClick();
	}

	@Test
	public void browseMakersFilterByCityAndOpenOne() {
		MakerActivity makers = openMakers();
		// The 综合 tab's seven makers, in the order the screen must show them.
		assertEquals(Arrays.asList("婷婷", "大鹏", "小雨", "老周", "Mia", "阿杰", "小创"), names(grid(makers, 0), 7));

		waitUntil(new Callable<Boolean>() {
			// The tap is repeated inside the wait because the popup may not open until the city
			// data has arrived; each check taps again until Robolectric has recorded a popup
			// window.
			public Boolean call() {
				topBarRight(makers);
				return shadowOf(app()).getLatestPopupWindow() != null;
			}
		});
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		GridView cities = (GridView) pop.findViewById(R.id.cityGridView);
		// Builds the first city cell straight from the adapter to read its label, so the popup
		// grid need not be laid out.
		assertEquals("北京", ((TextView) cities.getAdapter().getView(0, null, cities).findViewById(R.id.text_item)).getText());
		// Picks 北京 (cell 0); the selection only applies once the confirm button below is tapped.
		cities.performItemClick(null, 0, 0);
		pop.findViewById(R.id.creater_select_confirm).performClick();

		GridView g = grid(makers, 0);
		// With 北京 chosen, three of the seven makers remain, in the same relative order as before.
		assertEquals(Arrays.asList("婷婷", "阿杰", "小创"), names(g, 3));
		g.performItemClick(null, 1, 1);
		// Position 1 of the filtered grid is 阿杰, whose profile is opened with createid 21.
		assertEquals("21", awaitStarted(MakerDetailActivity.class).getExtras().getString("createid"));
	}

	@Test
	public void aRefreshThatFindsNoMakersLeavesNoOldRowsToTap() throws Exception {
		MakerActivity makers = openMakers();
		GridView g = grid(makers, 0);
		names(g, 7);
		// Emptying the creator table makes the next refresh answer with no makers at all.
		server.store().table("creator").clear();
		pullDown(g);
		// names only returns once the adapter count is 0, so the seven old rows must really be
		// gone and not merely hidden.
		assertEquals(0, names(g, 0).size());
	}

	@Test
	public void profileShowsBothTabsAndTakesAMessage() throws Exception {
		// The message must be posted by user 1, which the CREATEID check at the end depends on.
		loginAs("1", "1234", "13800000000");
		MakerDetailActivity d = openProfile(0); // 婷婷, maker 26
		View basic = page(d, R.id.makerdetail_viewpager, 0).getView();
		// Page 0 holds the maker's basic data; the real name and phone come from maker 26's
		// record.
		waitText(basic, R.id.makerdetail_real_name, "刘婷");
		assertEquals("13900000026", text(basic, R.id.makerdetail_phone).getText().toString());
		// Page 1 holds the project data and loads on its own, so it has its own wait.
		waitText(page(d, R.id.makerdetail_viewpager, 1).getView(), R.id.makerdetail_project_requirements, "寻找电商项目合作");

		View board = messageTab(d);
		View edit = board.findViewById(R.id.makerdetail_public_message_edittext);
		shadowOf(d).setCurrentFocus(edit); // the user taps into the field
		((TextView) edit).setText("想聊聊内容电商");
		// Sends the typed text; the list below must grow from zero to one row.
		board.findViewById(R.id.makerdetail_public_message).performClick();
		final ListView list = (ListView) board.findViewById(R.id.makerdetail_message_pulltorefreshlistView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		// The board's adapter item keeps the message under DYNAMICNAME, while the store keeps it
		// as MESSAGEDESC.
		assertEquals("想聊聊内容电商", ((Map<?, ?>) list.getAdapter().getItem(0)).get("DYNAMICNAME"));
		JSONObject m = server.store().find("message_board", "MESSAGEDESC", "想聊聊内容电商");
		// TOID 26 ties the message to the maker being viewed, and CREATEID 1 to the logged-in
		// user.
		assertEquals("1", m.getString("TYPEID"));
		assertEquals("26", m.getString("TOID"));
		assertEquals("1", m.getString("CREATEID"));
	}

	@Test
	public void profileTabsKeepTheMakerWhenTheScreenIsMadeAgain() throws Exception {
		// Seeds one message to maker 26 from user 1 directly in the store, so the board already
		// has a row with no login and no typing.
		JSONObject m = new JSONObject();
		m.put("MESSAGEID", 1);
		m.put("TYPEID", "1");
		m.put("TOID", "26");
		m.put("CREATEID", "1");
		m.put("MESSAGEDESC", "想聊聊内容电商");
		m.put("HUIID", "0");
		server.store().table("message_board").add(m);
		// launch returns the controller, so the same activity can be recreated later; the createid
		// extra names the maker to show.
		ActivityController<MakerDetailActivity> c = launch(new Intent(app(), MakerDetailActivity.class).putExtra("createid", "26"));
		// Shows the 留言 page before recreation so that page is part of the saved state.
		messageTab(c.get());
		// made again as on a rotation: the tabs come back from the saved state
		MakerDetailActivity d = c.recreate().get();
		// The list comes from the recreated activity, so the wait checks that the restored page
		// loaded maker 26's board again.
		final ListView list = (ListView) messageTab(d).findViewById(R.id.makerdetail_message_pulltorefreshlistView);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("想聊聊内容电商", ((Map<?, ?>) list.getAdapter().getItem(0)).get("DYNAMICNAME"));
		// The restored project page must also show maker 26's data, not an empty or default maker.
		waitText(page(d, R.id.makerdetail_viewpager, 1).getView(), R.id.makerdetail_project_requirements, "寻找电商项目合作");
	}

	@Test
	public void inviteAMakerFromTheProfile() throws Exception {
		loginAs("1", "1234", "13800000000");
		// Position 1 of the 综合 tab is 大鹏, maker 25, the TOID checked below.
		MakerDetailActivity d = openProfile(1); // 大鹏, maker 25
		click(d, R.id.makerdetail_invite);
		InvitationStartBusinessActivity form = open(awaitStarted(InvitationStartBusinessActivity.class));
		type(form, R.id.invitation_your_name_edittext, "王创");
		type(form, R.id.invitation_cooperative_content_edittext, "一起做医疗大数据");
		// The right-hand top-bar action sends the invitation.
		topBarRight(form);
		// The form finishes itself on success, so its finishing marks the end of the send.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
		// Exactly one invitation addressed to maker 25 must exist, so a double send would fail
		// here.
		List<JSONObject> sent = server.store().where("invitation", "TOID", "25");
		assertEquals(1, sent.size());
		assertEquals("1", sent.get(0).getString("CREATEID"));
		assertEquals("一起做医疗大数据", sent.get(0).getString("INVITATIONNAME"));
		// The phone is the one the user logged in with, since the test typed no phone into the
		// form.
		assertEquals("13800000000", sent.get(0).getString("INVITATIONTEL"));
		// CHULISTATUS 0 is the unhandled state; accepting sets 1 and refusing sets 2, as the later
		// tests show.
		assertEquals("0", sent.get(0).getString("CHULISTATUS"));
	}

	/** launch → 我的 → 创客中心 → 邀请. */
	private InvitationBusinessActivity openInvitations() {
		loginAs("1", "1234", "13800000000");
		MainActivity main = open(MainActivity.class);
		// Tab 4 of MainActivity is 我的, whose activity is then read from the LocalActivityManager.
		main.setCurrentTab(4);
		PersonCenterActivity pc = (PersonCenterActivity) main.getLocalActivityManager().getCurrentActivity();
		// Opens the personal centre's popup menu, from which the maker (创客) view is chosen.
		click(pc, R.id.iv_pc_change);
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.rl_pcpopmenu_entrepreneur).performClick();
		// Idling lets the switch to the maker view finish before its invitation entry is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(pc, R.id.rl_pcentrepreneur_invite);
		return open(awaitStarted(InvitationBusinessActivity.class));
	}

	/** The invitation tab's list, laid out again. */
	private RecyclerView list(InvitationBusinessActivity a, int tab) {
		// A RecyclerView only makes child views during layout, so measuring and laying it out by
		// hand at 480×2000 binds the rows that fit. The height must hold every expected row,
		// otherwise getChildCount stays below count.
		RecyclerView rv = (RecyclerView) page(a, R.id.invitation_viewpager, tab).getView().findViewById(R.id.id_receclerview);
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 2000);
		return rv;
	}

	/** The rows of an invitation tab, shown, once it holds count rows and row 0's view id shows want. */
	private RecyclerView rows(final InvitationBusinessActivity a, final int tab, final int count, final int id, final String want) {
		((ViewPager) a.findViewById(R.id.invitation_viewpager)).setCurrentItem(tab);
		// The list is laid out again on each check because new data only shows as children after a
		// fresh layout.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				RecyclerView rv = list(a, tab);
				// Requiring row 0's text as well as the count tells apart two states with the same
				// row count, such as a row before and after it is accepted.
				return rv.getChildCount() == count && want.equals(text(rv.getChildAt(0), id).getText().toString());
			}
		});
		// Returns a freshly laid-out list, so callers read the children as they are at return.
		return list(a, tab);
	}

	@Test
	public void invitationsReceivedAcceptAndSentContact() throws Exception {
		InvitationBusinessActivity inv = openInvitations();
		// The received tab (0) holds one invitation, from 陈敏.
		RecyclerView received = rows(inv, 0, 1, R.id.to_name, "陈敏");
		received.getChildAt(0).findViewById(R.id.agree_invitation).performClick();
		// This is the store's own row object, so the wait below only ends once the backend changes
		// that same object's CHULISTATUS to 1.
		final JSONObject one = server.store().find("invitation", "INVITATIONID", "1");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(one.optString("CHULISTATUS"));
			}
		});
		// After acceptance, row 0's state label must read 已同意.
		rows(inv, 0, 1, R.id.send_state, "已同意");

		// The sent tab (1) holds two invitations, to 阿杰 first.
		RecyclerView sent = rows(inv, 1, 2, R.id.to_name, "阿杰");
		assertEquals("已拒绝", text(sent.getChildAt(1), R.id.send_state).getText().toString());
		// The contact button on 阿杰's row opens the contact screen, which loads maker 21's phone.
		sent.getChildAt(0).findViewById(R.id.contact_invitation).performClick();
		MakerDetailContactActivity contact = open(nextStarted(MakerDetailContactActivity.class));
		waitText(contact.getWindow().getDecorView(), R.id.create_contact_phone, "13900000021");
		// Tapping the second sent row opens that maker's profile, createid 23.
		sent.getChildAt(1).performClick();
		assertEquals("23", nextStarted(MakerDetailActivity.class).getExtras().getString("createid"));
	}

	@Test
	public void theThreeOrdersNewestViewsFollowers() throws Exception {
		// table gives the live list the backend reads, so editing it changes what the makers
		// screen loads.
		List<JSONObject> follows = server.store().table("collection");
		// removeAll matches by equals, which JSONObject does not override, so this removes the
		// type-4 rows only because where returns the very objects the table holds.
		follows.removeAll(server.store().where("collection", "USERCOLLECTTYPE", "4"));
		// Two follows for maker 23 and one for maker 21; every other maker ends up with none.
		for (String id : new String[] { "23", "23", "21" }) {
			JSONObject c = new JSONObject();
			c.put("USERCOLLECTTYPE", "4");
			c.put("COLLECTID", id);
			follows.add(c);
		}
		MakerActivity makers = openMakers();
		assertEquals(Arrays.asList("婷婷", "大鹏", "小雨", "老周", "Mia", "阿杰", "小创"), names(grid(makers, 0), 7));
		// Tab 1's own order of the same seven makers.
		assertEquals(Arrays.asList("Mia", "小雨", "婷婷", "阿杰", "老周", "大鹏", "小创"), names(grid(makers, 1), 7));
		// Tab 2 ranks by the follows just seeded: 老周 (23) first with two, 阿杰 (21) next with one,
		// then the rest.
		assertEquals(Arrays.asList("老周", "阿杰", "婷婷", "大鹏", "小雨", "Mia", "小创"), names(grid(makers, 2), 7));
	}

	@Test
	public void followingAMakerAndAnEmptyMessageNeedLoginAndText() throws Exception {
		// Position 2 is 小雨, maker 24, and no user is logged in yet.
		MakerDetailActivity d = openProfile(2); // 小雨, maker 24
		// With no login, following only shows a toast.
		click(d, R.id.makerdetail_attention);
		assertEquals("请登录后关注", ShadowToast.getTextOfLatestToast());
		View board = messageTab(d);
		board.findViewById(R.id.makerdetail_public_message).performClick(); // no field holds the focus
		// Sending without a login gives the login prompt before the empty text is checked.
		assertEquals("请登录后留言", ShadowToast.getTextOfLatestToast());
		loginAs("1", "1234", "13800000000");
		click(d, R.id.makerdetail_attention);
		// Once logged in, the follow button's text becomes 已关注 after the backend answers.
		waitText(d.getWindow().getDecorView(), R.id.makerdetail_attention, "已关注");
		// The follow is kept as a collection row of type 4 for maker 24.
		assertEquals("4", server.store().find("collection", "COLLECTID", "24").getString("USERCOLLECTTYPE"));

		((TextView) board.findViewById(R.id.makerdetail_public_message_edittext)).setText("   ");
		board.findViewById(R.id.makerdetail_public_message).performClick();
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
		// The blank message stores nothing for maker 24.
		assertTrue(server.store().where("message_board", "TOID", "24").isEmpty());
	}

	@Test
	public void inviteNeedsLoginAndContent() {
		// Position 0 is maker 26, and nobody is logged in.
		MakerDetailActivity d = openProfile(0);
		click(d, R.id.makerdetail_invite);
		InvitationStartBusinessActivity form = open(awaitStarted(InvitationStartBusinessActivity.class));
		type(form, R.id.invitation_cooperative_content_edittext, "合作");
		topBarRight(form);
		// Sending without a login opens LoginActivity instead of posting the invitation.
		nextStarted(LoginActivity.class);
		loginAs("1", "1234", "13800000000");
		// A single space, typed after logging in, must count as no content.
		type(form, R.id.invitation_cooperative_content_edittext, " ");
		topBarRight(form);
		assertEquals("请输入您的合作内容", ShadowToast.getTextOfLatestToast());
		// Neither attempt may have stored an invitation for maker 26.
		assertTrue(server.store().where("invitation", "TOID", "26").isEmpty());
	}

	@Test
	public void refusedInvitationShowsItsStateOthersStayPending() throws Exception {
		// The toString round trip makes an independent copy of invitation 1, so editing it leaves
		// the original row untouched.
		JSONObject second = new JSONObject(server.store().find("invitation", "INVITATIONID", "1").toString());
		second.put("INVITATIONID", "9");
		second.put("CREATEID", "25");
		second.put("INVITATIONPEOPLE", "赵鹏");
		second.put("CREATETIME", "2015-10-10 08:00:00");
		// The copy is added as its own row; the check below shows the received list puts it first,
		// as row 0 (赵鹏).
		server.store().table("invitation").add(second);
		InvitationBusinessActivity inv = openInvitations();
		RecyclerView received = rows(inv, 0, 2, R.id.to_name, "赵鹏");
		// Refuses row 0, the new invitation 9.
		received.getChildAt(0).findViewById(R.id.refuse_invitation).performClick();
		// Waits until row 0 reads 已拒绝, then takes row 1, the original invitation, which is still
		// pending.
		View pending = rows(inv, 0, 2, R.id.send_state, "已拒绝").getChildAt(1);
		// The pending row still offers the agree button.
		assertEquals(View.VISIBLE, pending.findViewById(R.id.agree_invitation).getVisibility());
		// second is the very object added to the table, so it shows the backend's update: 2,
		// refused.
		assertEquals("2", second.getString("CHULISTATUS"));
		// Refusing invitation 9 must not touch invitation 1, which stays 0.
		assertEquals("0", server.store().find("invitation", "INVITATIONID", "1").getString("CHULISTATUS"));
	}
}
