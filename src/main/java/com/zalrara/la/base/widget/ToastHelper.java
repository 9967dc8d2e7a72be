/*
 * Keeps one Toast made in the constructor and reuses it, so each call replaces the text of that
 * same toast; null or empty text shows nothing.
 */
package com.zalrara.la.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import app.util.AppUtils;

@SuppressLint("ShowToast")
public class ToastHelper {
	private Toast toast;
    final Context context;
    public ToastHelper(Context context) {
        this.context = context;
        toast = Toast.makeText(context,"",Toast.LENGTH_SHORT);
    }

    public void showText(int resId, int duration) {
        // The resource text is checked for emptiness here and again inside showToast.
        if(!AppUtils.isEmpty(context.getText(resId).toString() )){
            showToast(context.getText(resId),duration);
        }
    }

    public void showToast(CharSequence charSequence, int duration) {
        if(charSequence != null && !AppUtils.isEmpty(charSequence.toString())){
            toast.setDuration(duration);
            toast.setText(charSequence);
            toast.show();
        }
    }

    /**
     * Keeps the duration last set: LENGTH_SHORT from the constructor, or whatever an earlier
     * two-argument call set.
     */
    public void showToast(CharSequence charSequence) {
        if(charSequence != null && !AppUtils.isEmpty(charSequence.toString())){
            toast.setText(charSequence);
            toast.show();
        }
    }

    public void cancel(){
        toast.cancel();
    }
}
