/*
 * TextView that sets the typeface from FontCustom.setFont in all three constructors, so the font
 * applies whether the view is built in code or inflated from XML, with or without a default style.
 */
package com.zalrara.la.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.setTypeface(FontCustom.setFont(context));
    }

}
