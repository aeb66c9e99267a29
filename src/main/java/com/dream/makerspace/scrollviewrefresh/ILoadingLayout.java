package com.dream.makerspace.scrollviewrefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters for the header and footer loading views. The pull, release and refreshing labels are set
 * separately, so changing one state's text leaves the other two unchanged.
 */
public interface ILoadingLayout {

	/**
	 * Set the text to display when the pull event is ended
	 * 
	 * 设置drop事件结束时显示的文本
	 * 
	 * 
	 * @param releaseLabel
	 *            - CharSequence to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the text to display when the user has released and is Refreshing
	 * 
	 * 设置在下拉刷新时显示的文本
	 * 
	 * @param refreshingLabel
	 *            - CharSequence to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the text to display
	 * 
	 * 设置下拉事件开始时的文本
	 * 
	 * @param pullLabel
	 *            - CharSequence to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the drawable used in the loading layout. This is the same drawable
	 * shown above the text in the header and footer.
	 * 
	 * 设置在头部和下部布局里的loading图片
	 *
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * 设置上次更新的文本（比如说：最后更新时间）
	 * 
	 * @param label
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * 设置文本类型（加粗，默认）
	 * 
	 * @param tf
	 */
	public void setTextTypeface(Typeface tf);

}
