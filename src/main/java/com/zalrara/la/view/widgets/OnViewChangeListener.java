package com.zalrara.la.view.widgets;

/**
 * ScrollLayout翻页的回调
 */
public interface OnViewChangeListener {
	/**
	 * @param view the index of the page now showing
	 */
	public void OnViewChange(int view);
}
