/*
 * Lets a grid report the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling on its own.
 */
package com.zalrara.la.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
 
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyGridView(Context context) {
        super(context);
    }
    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
         // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits; with
         // AT_MOST, GridView measures every row instead of clipping to a scroll window.
         int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >>2,MeasureSpec.AT_MOST);
         super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
