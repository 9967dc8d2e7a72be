/*
 * Reports slide progress as a float offset, then signals the end.
 */
package com.tencent.la.mm.ui;

/**
 * 监听滑动事件
 */

public interface OnSlideListener
{
    void onSlide(float slideOffset);

    void onSlideEnd();
}
