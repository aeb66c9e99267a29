/*
 * Wraps a cascading area menu in a full-screen popup and relays its selection and background-click
 * events to listeners set by the caller. The constructor stores the context and area list, then
 * init builds the menu view from that list and attaches four internal adapters. Each adapter reads
 * its caller listener field when an event fires, so listeners can be set before or after
 * construction. A pick in the third menu closes the popup, and so does a tap on the menu
 * background.
 */
package com.dream.makerspace.views;

import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dream.makerspace.bean.Area;
import com.dream.makerspace.interf.CascadingMenuViewBGClickListener;
import com.dream.makerspace.interf.CascadingMenuViewOnSelectListener;

import java.util.ArrayList;

public class CascadingMenuPopWindow extends PopupWindow {

	private Context context;// 上下文
	private CascadingMenuView cascadingMenuView;// 重要View

	private CascadingMenuViewOnSelectListener menuViewOnFirstSelectListener;// 第一个菜单选择接口

	private CascadingMenuViewOnSelectListener menuViewOnSecondSelectListener;// 第二个菜单选择接口

	private CascadingMenuViewOnSelectListener menuViewOnThirdSelectListener;// 第三个菜单选择接口

	private CascadingMenuViewBGClickListener menuViewOnBGClickListener;// 菜单背景单击事件接口

	/**
	 * Read only by init, so the menu view is built from whatever list is stored when init runs.
	 */
	private ArrayList<Area> areas = null;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param areas
	 */
	public CascadingMenuPopWindow(Context context,ArrayList<Area> areas) {
		super(context);
		this.context = context;
		this.areas = areas;
		init();
	}

	/**
	 * 设置需要显示的菜单选项
	 * 
	 * @param areas
	 */
	public void setMenuItems(ArrayList<Area> areas) {
		this.areas = areas;
	}

	/**
	 * 设置第一个菜单选择接口
	 * 
	 * @param menuViewOnSelectListener
	 */
	public void setMenuViewOnFirstSelectListener(CascadingMenuViewOnSelectListener menuViewOnSelectListener) {
		this.menuViewOnFirstSelectListener = menuViewOnSelectListener;
	}

	/**
	 * 设置第二个菜单选择接口
	 * 
	 * @param menuViewOnSelectListener
	 */
	public void setMenuViewOnSecondSelectListener(CascadingMenuViewOnSelectListener menuViewOnSelectListener) {
		this.menuViewOnSecondSelectListener = menuViewOnSelectListener;
	}

	/**
	 * 设置第三个菜单选择接口
	 * 
	 * @param menuViewOnSelectListener
	 */
	public void setMenuViewOnThirdSelectListener(CascadingMenuViewOnSelectListener menuViewOnSelectListener) {
		this.menuViewOnThirdSelectListener = menuViewOnSelectListener;
	}

	/**
	 * 设置菜单背景单击事件
	 * 
	 * @param menuViewBGClickListener
	 */
	public void setMenuViewOnBGClickListener(CascadingMenuViewBGClickListener menuViewBGClickListener) {
		this.menuViewOnBGClickListener = menuViewBGClickListener;
	}

	/**
	 * Creates a new menu view and content each time it runs, so a repeat call drops the previous
	 * view with its adapters.
	 */
	public void init() {
		cascadingMenuView = new CascadingMenuView(context,areas);
		setContentView(cascadingMenuView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		cascadingMenuView.setCascadingMenuViewOnFirstListener(new MCascadingMenuViewOnFirstSelectListener());
		cascadingMenuView.setCascadingMenuViewOnSecondListener(new MCascadingMenuViewOnSecondSelectListener());
		cascadingMenuView.setCascadingMenuViewOnThirdListener(new MCascadingMenuViewOnThirdSelectListener());
		cascadingMenuView.setCascadingMenuViewBGClickListener(new MCascadingMenuViewBGClickListener());
		// Lets touches outside the popup's bounds reach the window, alongside the background-click
		// adapter that also closes it.
		setOutsideTouchable(true);
	}

	/**
	 * menuViewOnFirstSelectListener接口适配器
	 * 
	 */
	class MCascadingMenuViewOnFirstSelectListener implements CascadingMenuViewOnSelectListener {
		@Override
		public void getValue(Area menuItem) {
			if (menuViewOnFirstSelectListener != null) {
				menuViewOnFirstSelectListener.getValue(menuItem);
			}
		}
	}

	/**
	 * menuViewOnSecondSelectListener接口适配器
	 * 
	 */
	class MCascadingMenuViewOnSecondSelectListener implements CascadingMenuViewOnSelectListener {
		@Override
		public void getValue(Area menuItem) {
			if (menuViewOnSecondSelectListener != null) {
				menuViewOnSecondSelectListener.getValue(menuItem);
			}
		}
	}

	/**
	 * menuViewOnThirdSelectListener接口适配器
	 * 
	 */
	class MCascadingMenuViewOnThirdSelectListener implements CascadingMenuViewOnSelectListener {
		@Override
		public void getValue(Area menuItem) {
			if (menuViewOnThirdSelectListener != null) {
				menuViewOnThirdSelectListener.getValue(menuItem);
				// Dismissal sits inside the null check, so with no third listener set a final pick
				// leaves the popup open.
				dismiss();
			}
		}
	}

	/**
	 * menuViewOnBGClickListener接口适配器
	 * 
	 */
	class MCascadingMenuViewBGClickListener implements CascadingMenuViewBGClickListener {
		@Override
		public void setBGClickListener() {
			// Any tap on the menu background closes the popup, whether or not a background
			// listener has been set.
			dismiss();
		}
	}
}
