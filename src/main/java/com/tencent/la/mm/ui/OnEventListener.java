/*
 * Callback with one no-argument method that reports an event.
 */
package com.tencent.la.mm.ui;

public interface OnEventListener
{
    public void onEvent();
}
