/*
 * Query interface that a caller polls to find out the list's position.
 */
package com.tencent.la.mm.ui;

public interface OnListViewTopListener
{
	/**
	 * 滑到最上部，则返回true
	 */
    public boolean getIsListViewToTop();
}
