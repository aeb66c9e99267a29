/*
 * Declares a single loadingMore hook for load-more events.
 */
package com.dream.makerspace.interf;

/**
 * 刷新接口
 */
public interface OnRefreshListener {
	public void loadingMore();
}
