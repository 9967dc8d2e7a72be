/*
 * Builds a modal dialog with a title, a message, up to two buttons and an optional checkbox row,
 * all from a caller-supplied layout. Callers set texts and listeners on Builder, then call create,
 * which inflates the layout, looks up views by fixed ids, and hides or fills each part depending
 * on whether its text is empty. When the checkbox row is enabled, pressing the positive button
 * sends one of two caller-chosen message codes to a Handler, depending on whether the box is
 * ticked. Both buttons dismiss the dialog before calling their listener.
 */
package com.zalrara.la.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnetia.R;

import app.util.AppUtils;

/**
 * 带有checkbox的dialog
 * 
 */
public class CheckboxDialog extends Dialog {
    /**
     * Read and written only through isChecked and setChecked; the tick state that create reports
     * to the Handler comes from the CheckedTextView.
     */
    private boolean checked;

    public CheckboxDialog(Context context, int theme) {
        super(context, theme);
    }

    public CheckboxDialog(Context context) {
        super(context);
    }
    
    /**
     * Caller-defined tag held through getType and setType; nothing in this class reads it.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    
    public boolean isChecked(){
        return checked;
    }
    
    public void setChecked(boolean isChecked){
        checked = isChecked;
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        /**
         * Used to get the inflater, to resolve resource ids in the int setters, and as the
         * dialog's context in create.
         */
        private Context context;
        private String message;
        private String title;
        /**
         * Label for the checkbox row; applied only when create is called with isShow true.
         */
        private String checkboxText;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Starts as a CancelListener; create installs it only if it is non-null.
         */
        private DialogInterface.OnCancelListener cancelListener;
        /**
         * Stays null unless set; when set, it runs on every dismiss, including those caused by the
         * buttons and the close icon.
         */
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
            // Default behaviour on cancel (for example the back key) is to dismiss the dialog.
            cancelListener = new CancelListener();
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        
        public Builder setCheckboxText(String text){
            this.checkboxText = text;
            return this;
        }

        /**
         * The text from getText is cast to String, so the resource must be a plain string; a
         * styled resource returns a different CharSequence type and the cast throws.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * OnClickListener here is DialogInterface.OnClickListener, inherited through Dialog; it
         * receives BUTTON_POSITIVE after the dialog has been dismissed.
         */
        public Builder setPositiveButton(int positiveText,
                final OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(final String positiveText,
                final OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeText,
                final OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(final String negativeText,
                final OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Replaces the default dismissing listener; passing null means create sets no cancel
         * listener at all.
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Default cancel handler that only dismisses the dialog it is given.
         */
        private class CancelListener implements DialogInterface.OnCancelListener {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * The layout must contain the ids looked up below; iv_dialog_close and the title, button
         * and content views are dereferenced on every call. isShow shows the checkbox row and
         * turns on the Handler messages; isPubilc is only consulted when isShow is false.
         */
        public CheckboxDialog create(int layout, final boolean isShow, final Handler handler, boolean isPubilc, final int checkedWhat, final int uncheckedWhat) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CheckboxDialog dialog = new CheckboxDialog(context,
                    R.style.registerDialogTheme);
            // Inflated with no parent, so the width and height come from the LayoutParams passed
            // to addContentView.
            View layout1 = inflater.inflate(layout, null);
            final TextView checkbox_TextView = (TextView) layout1.findViewById(R.id.tv_checkbox);
            final CheckedTextView checkBox = (CheckedTextView) layout1.findViewById(R.id.ctv_dialog);
            // The close icon dismisses without calling either button listener; a dismiss listener
            // still runs.
            layout1.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addContentView(layout1, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // A null or empty title hides the title view.
            if (TextUtils.isEmpty(title)) {
                ((TextView) layout1.findViewById(R.id.la_dialog_title))
                        .setVisibility(View.GONE);
            } else {
                ((TextView) layout1.findViewById(R.id.la_dialog_title)).setVisibility(View.VISIBLE);
                ((TextView) layout1.findViewById(R.id.la_dialog_title))
                        .setText(title);
            }
            // An empty or null positive text hides the left button, so no click handling is
            // attached to it.
            if (!TextUtils.isEmpty(positiveText)) {
                layout1.findViewById(R.id.la_btn_left).setVisibility(View.VISIBLE);
                ((Button) layout1.findViewById(R.id.la_btn_left))
                        .setText(positiveText);
                ((Button) layout1.findViewById(R.id.la_btn_left))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A click does nothing when AppUtils.isFastDoubleClick returns
                                // true.
                                if (!AppUtils.isFastDoubleClick()) {
                                    dialog.dismiss();
                                    // A message is sent only when a Handler was passed and the
                                    // checkbox row is shown. For example, with isShow true and the
                                    // box ticked, the Handler receives an empty message whose what
                                    // is checkedWhat.
                                    if(null != handler && isShow){
                                        if(checkBox.isChecked()){
                                            handler.sendEmptyMessage(checkedWhat);
                                        }else{
                                            handler.sendEmptyMessage(uncheckedWhat);
                                        }
                                    }
                                    // Runs after the dismiss and after any Handler message, with
                                    // BUTTON_POSITIVE as the button id.
                                    if (positiveListener != null) {
                                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                    }
                                }
                            }
                        });
            } else {
                layout1.findViewById(R.id.la_btn_left).setVisibility(View.GONE);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            // Uses the same rules as the left button, but sends no Handler message.
            if (!TextUtils.isEmpty(negativeText)) {
                layout1.findViewById(R.id.la_btn_right).setVisibility(View.VISIBLE);
                ((Button) layout1.findViewById(R.id.la_btn_right))
                        .setText(negativeText);
                ((Button) layout1.findViewById(R.id.la_btn_right))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!AppUtils.isFastDoubleClick()) {
                                    dialog.dismiss();
                                    if (negativeListener != null) {
                                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                    }
                                }
                            }
                        });
            } else {
                layout1.findViewById(R.id.la_btn_right).setVisibility(View.GONE);
            }
            // An empty or null message hides the content view.
            if (TextUtils.isEmpty(message)) {
                layout1.findViewById(R.id.la_dialog_content)
                        .setVisibility(View.GONE);
            } else {
                layout1.findViewById(R.id.la_dialog_content).setVisibility(View.VISIBLE);
                // 把文本中字面的 \n 转换成真正的换行
                ((TextView) layout1.findViewById(R.id.la_dialog_content)).setText(message
                        .replace("\\n", "\n"));
            }

            // The row is made visible only when isShow is true. It is hidden only when isShow is
            // false and isPubilc is true; otherwise it keeps the visibility set in the layout XML.
            if (isShow) {
                ((RelativeLayout) layout1.findViewById(R.id.rl_checkbox)).setVisibility(View.VISIBLE);
                checkbox_TextView.setText(checkboxText);
                // Tapping the label toggles the same CheckedTextView, so the label and the box
                // share one state.
                checkbox_TextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkBox.toggle();
                    }
                });
                // CheckedTextView does not flip its own state on click, so this toggle is what
                // makes the box respond to taps.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        checkBox.toggle();
                    }
                });
            } else if (isPubilc) {
                ((RelativeLayout) layout1.findViewById(R.id.rl_checkbox)).setVisibility(View.GONE);
            }

            // Runs after all views are wired, making the inflated view the dialog's whole content.
            dialog.setContentView(layout1);
            return dialog;
        }
    }
}
