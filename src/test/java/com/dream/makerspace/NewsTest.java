/*
 * Drives the news screens: opening the news tab from MainActivity, reading a category page's list,
 * opening news item 1 and its comments, and checking what the server store records. The helpers
 * build on each other in a fixed order. openNewsTab gives the tab's activity, and categoryList
 * waits for a category fragment's list to show rows. openFirstNews clicks the first row of
 * category 1 and waits for a title, and openComments goes one screen further. rows reads the
 * adapter's map items by field and skips null items, so header and footer positions never count.
 */
package com.dream.makerspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dream.makerspace.news.ConsultingCenterNewsActivity;
import com.dream.makerspace.news.ConsultingCenterNewsDetail;
import com.dream.makerspace.news.ConsultingCenterNewsWordsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** News by category, a news item: collect and comment. */
public class NewsTest extends AppTestBase {

	/** The 资讯 tab, tapped in the tab bar. */
	private ConsultingCenterNewsActivity openNewsTab() {
		// The tab is reached by clicking the tab bar's child at index MainActivity.TAB_NEWS. The
		// hosted activity is then read back from the local activity manager, so the cast holds
		// only if that click switched the current activity.
		MainActivity main = open(MainActivity.class);
		((ViewGroup) main.findViewById(R.id.ll_main_tabs)).getChildAt(MainActivity.TAB_NEWS).performClick();
		return (ConsultingCenterNewsActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The list of the page of category NewsType2, once it shows rows. */
	private ListView categoryList(final ConsultingCenterNewsActivity news, final int type) {
		// A one-element array lets the lambda below store the list it finds, because a lambda can
		// capture only effectively final locals.
		final ListView[] list = new ListView[1];
		waitUntil(() -> {
			for (Fragment f : news.getSupportFragmentManager().getFragments()) {
				// Fragments are matched by their NewsType2 argument. A fragment whose view is not
				// created yet is skipped and picked up on a later check. Every fragment in the
				// manager must have non-null arguments, or this line throws.
				if (f.getArguments().getInt("NewsType2") == type && f.getView() != null) {
					list[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.ptrlv_ccnf_newslist)).getRefreshableView();
				}
			}
			// Waiting for at least one row, not just for the list, keeps callers from reading an
			// adapter before its data has arrived.
			return list[0] != null && rows(list[0]).size() > 0;
		});
		return list[0];
	}

	/** The rows' values of a field (the pull-to-refresh header and footer left out). */
	@SuppressWarnings("unchecked")
	private static List<String> rows(ListView list, String field) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// A null adapter yields an empty list instead of a NullPointerException.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Null items are how the header and footer positions appear here, so they are skipped.
			// A missing field comes out as the string null through String.valueOf.
			if (a.getItem(i) != null) out.add(String.valueOf(((Map<String, Object>) a.getItem(i)).get(field)));
		}
		return out;
	}

	private static List<String> rows(ListView list) {
		return rows(list, "NewsName");
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** News item 1 (创业资讯, newest), opened from the 资讯 tab. */
	private ConsultingCenterNewsDetail openFirstNews() {
		// Position 1 is the first data row, because the pull-to-refresh header takes position 0;
		// newsByCategory relies on the same offset.
		categoryList(openNewsTab(), 1).performItemClick(null, 1, 1);
		final ConsultingCenterNewsDetail detail = open(awaitStarted(ConsultingCenterNewsDetail.class));
		// The detail fills its text after it starts, so the title is awaited before callers read
		// any field.
		waitUntil(() -> text(detail, R.id.tv_news_title).length() > 0);
		return detail;
	}

	/** The comments screen of news item 1. */
	private ConsultingCenterNewsWordsActivity openComments() {
		ConsultingCenterNewsDetail detail = openFirstNews();
		click(detail, R.id.tv_news_comment);
		return open(awaitStarted(ConsultingCenterNewsWordsActivity.class));
	}

	private void awaitToast(final String text) {
		// Only the latest toast is compared, so an earlier toast with the same text does not count
		// once a later one has replaced it.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newsByCategory() {
		ConsultingCenterNewsActivity news = openNewsTab();
		assertEquals(Arrays.asList("众创空间扶持办法出台", "创客空间开放日本周末举行", "大学生创业补贴申请指南"),
				rows(categoryList(news, 1)));
		// The indicator's first child holds one view per category tab; index 1 is the second
		// category, 投融资.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) news.findViewById(R.id.tabPageIndicator)).getChildAt(0);
		assertEquals("投融资", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		// Clicking the tab must also move the ViewPager to page 1.
		assertEquals(1, ((ViewPager) news.findViewById(R.id.viewpager)).getCurrentItem());
		ListView list = categoryList(news, 2);
		assertEquals(Arrays.asList("智能硬件项目获千万元A轮融资", "天使投资人谈早期项目估值"), rows(list));
		// Position 2 is the second data row after the header, which is the item expected to carry
		// NewsID 5.
		list.performItemClick(null, 2, 2);
		assertEquals("5", awaitStarted(ConsultingCenterNewsDetail.class).getStringExtra("NewsID"));
	}

	@Test
	public void readCollectAndComment() throws Exception {
		loginAs("1", "1234", "13800000000");
		final ConsultingCenterNewsDetail detail = openFirstNews();
		assertEquals("众创空间扶持办法出台", text(detail, R.id.tv_news_title));
		assertTrue(text(detail, R.id.tv_news_content).startsWith("市里出台众创空间扶持办法"));
		// Item 1 has no comments before this test posts one, so the count reads 0.
		assertEquals("评论(0)", text(detail, R.id.tv_news_comment));

		click(detail, R.id.tv_news_collect);
		awaitToast("收藏成功");
		assertEquals("已收藏", text(detail, R.id.tv_news_collect));
		// The collection row is looked up by user 1, then checked for collect type 8 and news id
		// 1.
		JSONObject c = server.store().find("collection", "USERID", "1");
		assertEquals("8", c.getString("USERCOLLECTTYPE"));
		assertEquals("1", c.getString("COLLECTID"));

		click(detail, R.id.tv_news_comment);
		final ConsultingCenterNewsWordsActivity words = open(awaitStarted(ConsultingCenterNewsWordsActivity.class));
		type(words, R.id.et_ccw_comment, "扶持力度不小");
		click(words, R.id.iv_ccw_words);
		awaitToast("评论成功！");
		// The new comment is found by TYPEID 5 and must target news item 1 through TOID.
		JSONObject m = server.store().find("message_board", "TYPEID", "5");
		assertEquals("1", m.getString("TOID"));
		assertEquals("扶持力度不小", m.getString("MESSAGEDESC"));
		final ListView list = ((PullToRefreshListView) words.findViewById(R.id.ptrlv_ccw_words)).getRefreshableView();
		// The comment list reloads after sending, so the test waits until its only row carries the
		// new text before it checks the poster's nickname.
		waitUntil(() -> rows(list, "MESSAGEDESC").equals(Arrays.asList("扶持力度不小")));
		assertEquals(Arrays.asList("小创"), rows(list, "CREATENICK"));
	}

	@Test
	public void aBlankCommentOrALoggedOutUserSendsNothing() {
		// The first pass runs logged out, so a non-blank comment is refused with the login toast.
		ConsultingCenterNewsWordsActivity words = openComments();
		type(words, R.id.et_ccw_comment, "写点什么");
		click(words, R.id.iv_ccw_words);
		assertEquals("请登录账号后再发", ShadowToast.getTextOfLatestToast());

		loginAs("1", "1234", "13800000000");
		words = openComments();
		// Once logged in, a whitespace-only comment is refused as blank, so the text is trimmed
		// before the emptiness check.
		type(words, R.id.et_ccw_comment, "   ");
		click(words, R.id.iv_ccw_words);
		assertEquals("请输入文字后再发", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt may leave a message_board row for TYPEID 5.
		assertTrue(server.store().where("message_board", "TYPEID", "5").isEmpty());
	}
}
