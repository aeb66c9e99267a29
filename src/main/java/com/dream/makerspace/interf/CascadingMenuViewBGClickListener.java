/*
 * Callback contract for reacting to a click on a cascading menu's background.
 */
package com.dream.makerspace.interf;

public interface CascadingMenuViewBGClickListener {
	public void setBGClickListener();
}
