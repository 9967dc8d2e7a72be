/*
 * Callback with one no-argument method for reloading adapter contents.
 */
package com.tencent.la.mm.ui;

/**
 * 
 *         刷新adapter数据接口
 * 
 */

public interface OnRefreshAdapterDataListener
{
    public void refreshData();
}
