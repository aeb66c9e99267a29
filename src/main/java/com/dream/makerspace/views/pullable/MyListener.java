/*
 * Answers the pull-to-refresh and load-more gestures without doing any real work. Each callback
 * waits five seconds on the calling thread's looper and then reports completion to the layout that
 * fired it.
 */
package com.dream.makerspace.views.pullable;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * 监听下拉刷新的行为
 */

@SuppressLint("HandlerLeak")
public class MyListener implements PullToRefreshLayout.OnRefreshListener {

    /**
     * 必须重写该方法用来处理刷新任务
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // The no-argument Handler binds to the looper of the thread that calls onRefresh, so
        // handleMessage runs there after 5000 ms.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * 必须重写该方法用来处理加载更多任务
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Same five-second pattern as onRefresh, ending with loadmoreFinish instead.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 5000);
    }
}
