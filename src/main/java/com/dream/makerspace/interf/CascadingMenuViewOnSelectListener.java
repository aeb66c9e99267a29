/*
 * Callback contract that receives the Area a cascading menu selection produced.
 */
package com.dream.makerspace.interf;

import com.dream.makerspace.bean.Area;

public interface CascadingMenuViewOnSelectListener {
	public void getValue(Area area);
}
