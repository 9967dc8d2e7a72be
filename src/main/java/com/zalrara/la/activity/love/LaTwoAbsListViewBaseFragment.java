/*
 * Keeps two scrollable lists and, each time the fragment resumes, attaches a fresh
 * PauseOnScrollListener to both so image loading can pause while the user scrolls or flings.
 * Whether to pause on scroll and on fling is held in two flags: they are read back from the saved
 * state in onLaCreate and written out again in onSaveInstanceState.
 */
package com.zalrara.la.activity.love;

import android.os.Bundle;
import android.widget.AbsListView;

import com.zalrara.la.base.fragment.LaBaseFragment;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class LaTwoAbsListViewBaseFragment extends LaBaseFragment {

	protected AbsListView scrollListView;
	protected AbsListView secondScrollListView;

	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;

	/**
	 * Bundle keys shared by onLaCreate and onSaveInstanceState, so both must use the same
	 * constant.
	 */
	protected static final String KEY_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
	protected static final String KEY_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";

	@Override
	public void onLaCreate(Bundle savedInstanceState) {
		pauseOnScroll = savedInstanceState.getBoolean(KEY_PAUSE_ON_SCROLL,
				false);
		pauseOnFling = savedInstanceState.getBoolean(KEY_PAUSE_ON_FLING, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		applyScrollListeners();
	}

	/**
	 * Both list fields must be assigned before onResume runs, because each one is dereferenced
	 * here.
	 */
	private void applyScrollListeners() {
		scrollListView.setOnScrollListener(new PauseOnScrollListener(
				imageLoader, pauseOnScroll, pauseOnFling));
		secondScrollListView.setOnScrollListener(new PauseOnScrollListener(
				imageLoader, pauseOnScroll, pauseOnFling));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_PAUSE_ON_SCROLL, pauseOnScroll);
		outState.putBoolean(KEY_PAUSE_ON_FLING, pauseOnFling);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
