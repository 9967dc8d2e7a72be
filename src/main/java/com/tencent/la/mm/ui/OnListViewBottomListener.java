package com.tencent.la.mm.ui;

/**
 * 
 * 
 * 当ListView滑到最下面的时候通知
 * 
 */
public interface OnListViewBottomListener
{
	/**
	 * 滑到最底部，则返回true
	 */
    public boolean getIsListViewToBottom();
}
