/*
 * The contract ExpandTabView uses to tell a popped-up filter view when it opens and when it
 * closes.
 */
package com.dream.makerspace.expandtabviewutil;

/**
 * ExpandTabView 弹出的筛选View：弹出时调 show，收起时调 hide。
 */
public interface ViewBaseAction {

	public void show();

	public void hide();
}
