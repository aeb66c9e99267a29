package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Request;

import com.dream.makerspace.fragment.SpaceFragment;
import com.dream.makerspace.home.HomeActivity;
import com.dream.makerspace.shops.SearchDetailActivity;
import com.dream.makerspace.shops.SearchResultActivity;
import com.dream.makerspace.shops.ShopDetailActivity;
import com.dream.makerspace.shops.ShopsListActivity;

/** J13 browse spaces, J14 search spaces, J15 a space's detail, J16 map, J17 in-store products and the old cart. */
public class SpacesTest extends AppTestBase {

	/** The detail screen fetches a static map picture from Baidu's server: route it to this machine. */
	@Before
	public void noOutsideMap() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private ShopsListActivity spaceList() {
		MainActivity main = open(MainActivity.class);
		main.setCurrentTab(0);
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		click(home, R.id.tv_find_space);
		return open(awaitStarted(ShopsListActivity.class));
	}

	/** The list of the space tab of the type. */
	private RecyclerView spaces(FragmentActivity a, String type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof SpaceFragment && type.equals(((SpaceFragment) f).shoptypeid)) {
				return (RecyclerView) f.getView().findViewById(R.id.id_receclerview);
			}
		}
		throw new AssertionError("no tab " + type);
	}

	private static List<String> names(ViewGroup list, int nameId) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(nameId);
			if (t != null) out.add(t.getText().toString());
		}
		return out;
	}

	/** The texts of nameId in every row the list's adapter has (shown or not). */
	private static List<String> rows(ListView list, int nameId) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(nameId);
			if (t != null) out.add(t.getText().toString());
		}
		return out;
	}

	private void waitForRows(final ViewGroup list, final int n) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				list.requestLayout();
				return list.getChildCount() >= n;
			}
		});
	}

	@Test
	public void browseSpacesByTypeListOrGridThenOpenOne() {
		ShopsListActivity a = spaceList();
		RecyclerView coffee = spaces(a, "2");
		waitForRows(coffee, 2);
		assertEquals(2, coffee.getAdapter().getItemCount());
		assertTrue(names(coffee, R.id.shopname).contains("车库咖啡"));
		assertTrue(coffee.getLayoutManager() instanceof GridLayoutManager);

		((ViewPager) a.findViewById(R.id.space_viewpager)).setCurrentItem(2);
		RecyclerView makers = spaces(a, "5");
		waitForRows(makers, 2);
		assertEquals("[创客空间·望京, 海淀创客工场]", names(makers, R.id.shopname).toString());

		click(a, R.id.ll_change);
		assertFalse(makers.getLayoutManager() instanceof GridLayoutManager);
		waitForRows(makers, 2);
		makers.getChildAt(1).performClick();
		assertEquals("6", nextStarted(ShopDetailActivity.class).getStringExtra("shopid"));
	}

	@Test
	public void spaceListLoadsMorePagesUntilTotalNum() throws Exception {
		for (int i = 0; i < 12; i++) {
			server.store().table("shop").add(new JSONObject().put("SHOPID", String.valueOf(100 + i)).put("SHOPNAME", "空间" + i)
					.put("SHOPTYPEID", "5").put("SHOPDESC", "").put("SHOPIMG", "").put("SHOPADDRESS", "北京"));
		}
		final List<Integer> pages = new ArrayList<Integer>();
		final BackendServer.Handler list = server.handlers.get("P004_2");
		server.on("P004_2", new BackendServer.Handler() {
			public JSONObject handle(Request r) throws Exception {
				pages.add(r.integer("CurrentPage", 0));
				return list.handle(r);
			}
		});
		ShopsListActivity a = spaceList();
		((ViewPager) a.findViewById(R.id.space_viewpager)).setCurrentItem(2);
		final RecyclerView makers = spaces(a, "5");
		waitForRows(makers, 2);
		assertEquals(10, makers.getAdapter().getItemCount());
		makers.scrollBy(0, 10);
		makers.scrollBy(0, 100000);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return makers.getAdapter().getItemCount() == 14;
			}
		});
		makers.scrollBy(0, 100000);
		assertEquals("已加载全部！", ShadowToast.getTextOfLatestToast());
		assertEquals("[1, 2]", pages.subList(pages.size() - 2, pages.size()).toString());
		assertEquals(1, Collections.frequency(pages, 2));
	}

	/** The search form reached from the space list's search button. */
	private SearchDetailActivity searchForm() {
		ShopsListActivity a = spaceList();
		((ViewGroup) a.findViewById(R.id.topBar)).getChildAt(1).performClick();
		SearchDetailActivity s = open(awaitStarted(SearchDetailActivity.class));
		GridView areas = (GridView) s.findViewById(R.id.area_gridView);
		waitForRows(areas, 4);
		assertEquals("[海淀区, 朝阳区, 东城区, 西城区]", names(areas, R.id.text).toString());
		return s;
	}

	/** The result list of the search tab (0 综合 .. 3 人气), once it shows rows (and its pull header). */
	private ListView results(SearchResultActivity res, int tab, final int rows) {
		((ViewPager) res.findViewById(R.id.space_viewpager)).setCurrentItem(tab);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment f = res.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.space_viewpager + ":" + tab);
		final ListView l = ((PullToRefreshListView) f.getView().findViewById(R.id.space_pulltorefreshlistView)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return l.getAdapter() != null && rows(l, R.id.shopname).size() == rows;
			}
		});
		return l;
	}

	@Test
	public void searchSpacesByTypeAreaAndKeyword() {
		SearchDetailActivity s = searchForm();
		GridView areas = (GridView) s.findViewById(R.id.area_gridView);
		areas.performItemClick(areas.getChildAt(1), 1, 1);
		click(s, R.id.ll_coffeehouse);
		type(s, R.id.search_keywords, "车库");
		click(s, R.id.btn_searchshops);
		SearchResultActivity res = open(nextStarted(SearchResultActivity.class));
		assertEquals("创业咖啡  朝阳区", ((TextView) res.findViewById(R.id.search_result_name)).getText().toString());
		ListView l = results(res, 0, 1);
		assertEquals("[车库咖啡]", rows(l, R.id.shopname).toString());
		l.performItemClick(l.getChildAt(1), 1, 0);
		assertEquals("2", nextStarted(ShopDetailActivity.class).getStringExtra("shopid"));
	}

	@Test
	public void searchResultTabsSortByTheirOrder() {
		SearchDetailActivity s = searchForm();
		GridView areas = (GridView) s.findViewById(R.id.area_gridView);
		areas.performItemClick(areas.getChildAt(0), 0, 0);
		click(s, R.id.btn_searchshops);
		SearchResultActivity res = open(nextStarted(SearchResultActivity.class));
		assertEquals("[创业咖啡·中关村店, 启航孵化器, 海淀创客工场]", rows(results(res, 0, 3), R.id.shopname).toString());
		// 人气: the views each shop has had
		assertEquals("[创业咖啡·中关村店, 海淀创客工场, 启航孵化器]", rows(results(res, 3, 3), R.id.shopname).toString());
	}
}
