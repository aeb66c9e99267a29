/*
 * Hosts five tab pages inside one screen. Each child of the tab row is tagged with its index. A
 * tap, or a message sent to the shared UIHelper.tabHandler, calls setCurrentTab. setCurrentTab
 * starts or fetches the matching activity from PAGES through the local activity manager and swaps
 * that activity's decor view into the content frame. The discover page is started once at
 * creation, so it can report an unread count through the static setNum before it is ever shown.
 * The tab row children and PAGES must keep the same order.
 */
package com.dream.makerspace;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dream.makerspace.home.HomeActivity;
import com.dream.makerspace.informations.InformationsActivity;
import com.dream.makerspace.news.ConsultingCenterNewsActivity;
import com.dream.makerspace.personal.PersonCenterActivity;
import com.dream.makerspace.ui.DemandActivity;
import com.dream.makerspace.utils.UIHelper;

/**
 * 主界面：首页、一键体验、资讯、发现、我的 五个标签页，每页是一个内嵌的Activity。
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup implements View.OnClickListener {

	/** 设备IMEI，由BaseApplication读取 */
	public static String PhoneIMEI;
	/** 进入空间列表的方式 */
	public static int clickMakerType;

	/**
	 * These values index both PAGES and the tab row children. A tab's tag is its child index, so
	 * changing the order of either breaks the mapping.
	 */
	public static final int TAB_HOME = 0;
	public static final int TAB_DEMAND = 1;
	public static final int TAB_NEWS = 2;
	public static final int TAB_DISCOVER = 3;
	public static final int TAB_PERSON = 4;

	private static final Class<?>[] PAGES = { HomeActivity.class, DemandActivity.class,
			ConsultingCenterNewsActivity.class, InformationsActivity.class, PersonCenterActivity.class };

	/**
	 * Static so that setNum works without an activity reference. It stays null until onCreate
	 * runs, and setNum checks for that.
	 */
	private static TextView tv_num;
	private FrameLayout fl_main_content;
	private LinearLayout ll_main_tabs;
	/**
	 * Starts at -1 so that the first call, setCurrentTab(TAB_HOME) from onCreate, is never skipped
	 * by the same-tab check.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		fl_main_content = (FrameLayout) findViewById(R.id.fl_main_content);
		ll_main_tabs = (LinearLayout) findViewById(R.id.ll_main_tabs);
		tv_num = (TextView) findViewById(R.id.tv_main_num);
		for (int i = 0; i < ll_main_tabs.getChildCount(); i++) {
			// onClick casts this tag back to Integer and passes it to setCurrentTab. For example,
			// the third child gets tag 2, which is TAB_NEWS.
			ll_main_tabs.getChildAt(i).setTag(i);
			ll_main_tabs.getChildAt(i).setOnClickListener(this);
		}

		// 链接里的 75 一键体验、74 资讯、73 消息 切换到对应的标签页
		UIHelper.tabHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 75:
					setCurrentTab(TAB_DEMAND);
					break;
				case 74:
					setCurrentTab(TAB_NEWS);
					break;
				case 73:
					setCurrentTab(TAB_DISCOVER);
					break;
				default:
					break;
				}
			}
		};
		// 发现页启动时就创建（不显示），它的未读消息请求（U059_2）从一开始就给发现标签标上数字
		getLocalActivityManager().startActivity(PAGES[TAB_DISCOVER].getSimpleName(), new Intent(this, PAGES[TAB_DISCOVER]));
		// Runs after the discover page was started under its own id, so the only page created here
		// is home.
		setCurrentTab(TAB_HOME);
	}

	@Override
	public void onClick(View v) {
		setCurrentTab((Integer) v.getTag());
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/** 显示第index个标签页，页面第一次显示时才创建（发现页除外） */
	public void setCurrentTab(int index) {
		if (index == currentTab) {
			return;
		}
		currentTab = index;
		for (int i = 0; i < ll_main_tabs.getChildCount(); i++) {
			ll_main_tabs.getChildAt(i).setSelected(i == index);
		}
		// The class simple name is used as the id. After the first start, the local activity
		// manager hands back the page already running under that id, so each page keeps its state
		// across tab switches.
		Intent intent = new Intent(this, PAGES[index]);
		Window window = getLocalActivityManager().startActivity(PAGES[index].getSimpleName(), intent);
		// Only one page view lives in the frame at a time. The previous page's view is detached,
		// but its activity is not finished.
		fl_main_content.removeAllViews();
		View page = window.getDecorView();
		fl_main_content.addView(page);
		// 按键（返回键）交给当前页面处理
		page.setFocusableInTouchMode(true);
		((ViewGroup) page).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		page.requestFocus();
	}

	/** 发现标签上的未读消息数 */
	public static void setNum(int num) {
		// Calls made before onCreate has found the badge view are dropped.
		if (tv_num == null) {
			return;
		}
		tv_num.setText(String.valueOf(num));
		// Zero or a negative count hides the badge. For example, setNum(3) shows "3", and
		// setNum(0) removes it from the layout.
		tv_num.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}
}
