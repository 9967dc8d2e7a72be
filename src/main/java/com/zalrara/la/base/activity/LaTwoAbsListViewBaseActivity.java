/*
 * Activity with two list views that can pause loads on the shared ImageLoader while either list
 * scrolls or flings, as set by two flags. The flags are saved and restored across recreation, and
 * onResume attaches new PauseOnScrollListeners built from their current values to both lists.
 */
package com.zalrara.la.base.activity;

import android.os.Bundle;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class LaTwoAbsListViewBaseActivity extends LaBaseActivity {

    /**
     * Bundle keys for the two flags; the defaults read back with them (false and true) match the
     * field initial values.
     */
    protected static final String pauseOnScrollKey = "STATE_PAUSE_ON_SCROLL";
    protected static final String pauseOnFlingKey = "STATE_PAUSE_ON_FLING";

    protected boolean pauseOnScroll = false;
    protected boolean pauseOnFling = true;

    /**
     * Subclasses must assign both lists before onResume, which uses them without null checks.
     */
    protected AbsListView listView;
    protected AbsListView secondListView;

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        pauseOnScroll = savedInstanceState.getBoolean(pauseOnScrollKey, false);
        pauseOnFling = savedInstanceState.getBoolean(pauseOnFlingKey, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        setScrollListeners();
    }

    /**
     * Runs on every resume and replaces any scroll listener already set on the lists, so flag
     * values restored in onRestoreInstanceState, which runs before onResume, take effect.
     */
    private void setScrollListeners() {
        listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
        secondListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, pauseOnScroll, pauseOnFling));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(pauseOnScrollKey, pauseOnScroll);
        outState.putBoolean(pauseOnFlingKey, pauseOnFling);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
