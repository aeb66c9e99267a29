/*
 * Drives the app's link routing through UIHelper.showActivity in two ways: by tapping the home
 * page's banner, flash-sale list and promotion picture, and by routing URLs directly from the
 * application context. Each test checks the Intent the router started, meaning its target class
 * and the extras it carries. The route helper reads the next started activity from the application
 * shadow, so a null from it means the link opened no screen. findPager walks a fragment's view
 * tree to reach the carousel's ViewPager.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dream.makerspace.home.HomeActivity;
import com.dream.makerspace.informations.InformationDetailActivity;
import com.dream.makerspace.informations.InformationSmallDetailActivity;
import com.dream.makerspace.maker.MakerDetailActivity;
import com.dream.makerspace.party.PartyActivity;
import com.dream.makerspace.party.PartyDetailActivity;
import com.dream.makerspace.shops.ShopsDetailNewActivity;
import com.dream.makerspace.ui.DemandActivity;
import com.dream.makerspace.ui.ScanWebViewActivity;
import com.dream.makerspace.utils.UIHelper;

/** In-app links (UIHelper.showActivity) from the home page, and its link rules. */
public class LinkTest extends AppTestBase {

	/**
	 * Base of the site's own pages. The rules below treat pages under it differently from outside
	 * links, which the last test sends to the web view.
	 */
	static final String SITE = "http://www.appsite.example/";

	@Test
	public void homeBannerPromotionAndFlashSaleOpenTheirLinks() {
		MainActivity main = open(MainActivity.class);
		// The home page runs inside MainActivity's LocalActivityManager, so it is reached as the
		// current child activity rather than opened on its own.
		final HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		// The wait lets the home page's data load hide the error layout before any of its views is
		// clicked.
		waitUntil(() -> home.findViewById(R.id.error_layout).getVisibility() == View.GONE);

		// the carousel starts on the first banner: 创客周末 -> ActivityDetail2.aspx?id=1
		ViewPager pager = findPager(home.getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content).getView());
		// instantiateItem returns the page view for the current position, which is clicked as a
		// user would tap the visible banner; its link's id=1 arrives as the shopid extra.
		View banner = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		banner.performClick();
		assertEquals("1", awaitStarted(PartyDetailActivity.class).getStringExtra("shopid"));

		ListView buying = (ListView) home.findViewById(R.id.listview_buying);
		// A null view with position 0 and id 0 is enough for performItemClick to reach the list's
		// listener; the first flash-sale row leads to shop detail 1.
		buying.performItemClick(null, 0, 0);
		assertEquals("1", awaitStarted(ShopsDetailNewActivity.class).getStringExtra("id"));

		// the promotion picture links outside the site: the in-app web view shows it
		click(home, R.id.iv_activity);
		Intent web = awaitStarted(ScanWebViewActivity.class);
		// The Intent is opened as a real activity, so the test can check both the URL the web view
		// loaded and the text in its top bar, not just the extra.
		ScanWebViewActivity page = open(web);
		WebView view = (WebView) page.findViewById(R.id.scan_webView);
		assertEquals("https://www.example.com/summer-camp", shadowOf(view).getLastLoadedUrl());
		assertTrue(HomeTest.hasText(page.findViewById(R.id.topBar), "https://www.example.com/summer-camp"));
	}

	/**
	 * Depth-first search: returns the view itself if it is a ViewPager, otherwise the first
	 * ViewPager found among its children in order, and null when the tree has none.
	 */
	static ViewPager findPager(View v) {
		if (v instanceof ViewPager) return (ViewPager) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ViewPager p = findPager(((ViewGroup) v).getChildAt(i));
				if (p != null) return p;
			}
		}
		return null;
	}

	/** Routes a link from outside an activity, the way a push receiver does (new UIHelper(true)). */
	Intent route(String url) {
		// The instance is never kept; only the constructor call matters before the static
		// showActivity runs with the application as context.
		new UIHelper(true);
		UIHelper.showActivity(app(), url);
		// getNextStartedActivity takes the head of the started queue, so each route call sees only
		// what its own URL started, and gets null when nothing started.
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void linkRulesReadIdTypeidAndImagetype() {
		// With imagetype in the query, the link opens the image-card detail. id arrives as text in
		// XIAOXIID and typeid as an int in XIAOXITYPEID.
		Intent image = route(SITE + "Member/MemberXiaoXiDetail.aspx?id=5&typeid=3&imagetype=2");
		assertEquals(InformationDetailActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("5", image.getStringExtra("XIAOXIID"));
		assertEquals(3, image.getIntExtra("XIAOXITYPEID", 0));
		// Without imagetype, and with the keys in the other order, the same page opens the small
		// detail and still reads id.
		Intent text = route(SITE + "Member/MemberXiaoXiDetail.aspx?typeid=2&id=6");
		assertEquals(InformationSmallDetailActivity.class.getName(), text.getComponent().getClassName());
		assertEquals("6", text.getStringExtra("XIAOXIID"));
		// no id: "0"; a key without a value is skipped
		Intent maker = route(SITE + "CreaterDetail.aspx?id=&typeid=1");
		assertEquals(MakerDetailActivity.class.getName(), maker.getComponent().getClassName());
		assertEquals("0", maker.getStringExtra("createid"));
		// a site page with no query opens its list screen; one with a query that names no screen opens nothing
		assertEquals(PartyActivity.class.getName(), route(SITE + "ActivityCircle.aspx").getComponent().getClassName());
		// The router starts nothing here, not even the web view. index.aspx below has no query and
		// also opens nothing.
		assertNull(route(SITE + "Unknown.aspx?id=3"));
		assertNull(route(SITE + "index.aspx"));
	}

	@Test
	public void otherLinksFallBackToTheWebViewAndTabLinksSwitchTabs() {
		// A site page with no screen of its own falls back to the web view, with the full URL in
		// UrlInfo and an empty name extra.
		Intent site = route(SITE + "About.aspx");
		assertEquals(ScanWebViewActivity.class.getName(), site.getComponent().getClassName());
		assertEquals(SITE + "About.aspx", site.getStringExtra("UrlInfo"));
		assertEquals("", site.getStringExtra("name"));
		// An outside link keeps its query untouched: id=1 is not read as a screen id.
		Intent outside = route("https://www.example.com/a?id=1");
		assertEquals(ScanWebViewActivity.class.getName(), outside.getComponent().getClassName());
		assertEquals("https://www.example.com/a?id=1", outside.getStringExtra("UrlInfo"));

		MainActivity main = open(MainActivity.class);
		// The returned Intent is ignored. A tab link acts on the running MainActivity, so the test
		// waits for it to switch to TAB_DEMAND and host DemandActivity.
		route(SITE + "OneKeyDemand1.aspx");
		waitUntil(() -> main.getCurrentTab() == MainActivity.TAB_DEMAND);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof DemandActivity);
	}
}
