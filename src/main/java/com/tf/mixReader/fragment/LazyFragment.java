/*
 * Copies the fragment's user-visible hint into isVisible and calls lazyLoad every time the hint is
 * set true, so implementations can see repeated calls.
 */
package com.tf.mixReader.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the ViewPager pages: loads data only when the page is shown. Subclasses set their own
 * isPrepared in onCreateView and call lazyLoad() there too, because the pager sets the hint
 * before the view exists.
 */
public abstract class LazyFragment extends Fragment {
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reads the hint back from super after setting it, so isVisible follows the stored hint.
		if (getUserVisibleHint()) {
			isVisible = true;
			lazyLoad();
		} else {
			isVisible = false;
		}
	}

	/**
	 * 页面可见时加载数据
	 */
	protected abstract void lazyLoad();
}
