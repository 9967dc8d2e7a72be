/*
 * Base fragment that attaches an image-loader scroll listener to a list, pausing image loading
 * while scrolling or flinging as two flags decide, and carries those flags through saved state.
 */
package com.zalrara.la.activity.love;

import android.os.Bundle;
import android.widget.AbsListView;

import com.zalrara.la.base.fragment.LaBaseFragment;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class LaAbsListViewBaseFragment extends LaBaseFragment {

	protected static final String STATE_PAUSE_ON_SCROLL_KEY = "STATE_PAUSE_ON_SCROLL";
	protected static final String STATE_PAUSE_ON_FLING_KEY = "STATE_PAUSE_ON_FLING";

	/**
	 * Must be assigned by the subclass before onResume, because setupScrollListener calls
	 * setOnScrollListener on it.
	 */
	protected AbsListView listView;

	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	@Override
	public void onLaCreate(Bundle savedInstanceState) {
		pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL_KEY, false);
		pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING_KEY, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		setupScrollListener();
	}

	private void setupScrollListener() {
		// A new listener is set on every resume, so flag changes made while paused take effect at
		// the next resume.
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(STATE_PAUSE_ON_SCROLL_KEY, pauseOnScroll);
		outState.putBoolean(STATE_PAUSE_ON_FLING_KEY, pauseOnFling);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
