/*
 * Calls lazyLoad once the view is ready and the fragment is visible to the user. The call comes
 * from whichever of onActivityCreated and setUserVisibleHint happens last. isPrepared records the
 * view-ready half.
 */
package com.dream.makerspace.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 懒加载的Fragment：视图建好并且对用户可见时才调用lazyLoad()。
 */
public class BaseFragment extends Fragment {

	private boolean isPrepared;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isPrepared) {
			lazyLoad();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isPrepared = true;
		if (getUserVisibleHint()) {
			lazyLoad();
		}
	}

	@Override
	public void onDestroyView() {
		// Cleared so that a visibility change while the view is gone does not trigger a load.
		isPrepared = false;
		super.onDestroyView();
	}

	protected void lazyLoad() {
	}
}
