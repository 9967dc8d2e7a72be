/*
 * Builds a modal dialog with an optional title, message and two buttons from a caller-supplied
 * layout. Builder collects texts and listeners, then create or createWithAlpha inflates the layout
 * and shows, hides and wires views found by fixed ids. The two build methods run the same steps;
 * createWithAlpha also sets the alpha of the background of la_ll_dialog_bg before the rest. Each
 * button dismisses the dialog first and then calls its listener. A button is hidden only when its
 * text is null, while the title and message are hidden when their text is null or empty.
 */
package com.zalrara.la.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnetia.R;

import app.util.AppUtils;

/**
 * 自定义dialog
 * 
 */

public class MessageDialog extends Dialog {
    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public MessageDialog(Context context) {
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

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        private String message;
        private String title;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnCancelListener cancelListener;
        /**
         * Filled only by the four-argument button setters; they keep their default of 0 when only
         * the two-argument form is used.
         */
        private int positiveWhat, positiveArg;
        private int negativeWhat, negativeArg;

        public Builder(Context context) {
            this.context = context;
            // Default cancel behaviour, such as on the back key, is to dismiss the dialog.
            cancelListener = new CancelListener();
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * getText returns a CharSequence that is cast to String, so the resource must be an
         * unstyled string or the cast throws.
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

        public Builder setPositiveButton(int positiveText,
                final OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        /**
         * Also records a what and arg pair for the positive button, next to its text and listener.
         */
        public Builder setPositiveButton(final String positiveText,
                final OnClickListener listener, int what, int arg) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            this.positiveWhat = what;
            this.positiveArg = arg;
            return this;
        }

        /**
         * Leaves positiveWhat and positiveArg as they were, so values from an earlier
         * four-argument call remain.
         */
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
                final OnClickListener listener, int what, int arg) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            this.negativeWhat = what;
            this.negativeArg = arg;
            return this;
        }

        public Builder setNegativeButton(final String negativeText,
                final OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Replaces the default dismissing listener; with null, create installs no cancel listener.
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Default cancel handler that only dismisses the given dialog.
         */
        private class CancelListener implements DialogInterface.OnCancelListener {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

        }

        /**
         * The layout must provide dialog_title, positiveButton, negativeButton and message; each
         * is dereferenced whether it is used or hidden.
         */
        public MessageDialog create(int layout) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MessageDialog dialog = new MessageDialog(context,
                    R.style.registerDialogTheme);
            // Inflated without a parent; its size comes from the LayoutParams passed just below.
            View layout1 = inflater.inflate(layout, null);
            // FILL_PARENT is the older name for MATCH_PARENT and has the same value.
            dialog.addContentView(layout1, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The title is hidden when null or empty; otherwise it keeps the visibility set in the
            // layout XML.
            if (TextUtils.isEmpty(title)) {
                ((TextView) layout1.findViewById(R.id.dialog_title))
                        .setVisibility(View.GONE);
            } else {
                ((TextView) layout1.findViewById(R.id.dialog_title)).setText(title);
            }
            // The test is for null only, so an empty string still shows the button, with no label.
            if (positiveText != null) {
                ((Button) layout1.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                ((Button) layout1.findViewById(R.id.positiveButton))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A click is ignored when AppUtils.isFastDoubleClick returns true;
                                // otherwise the dialog closes before the listener sees
                                // BUTTON_POSITIVE.
                                if (!AppUtils.isFastDoubleClick()) {
                                    dialog.dismiss();
                                    if (positiveListener != null) {
                                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                    }
                                }
                            }
                        });
            } else {
                layout1.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // Only non-null after setOnCancelListener(null); the constructor installs a default.
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            // Same handling as the positive button, reporting BUTTON_NEGATIVE.
            if (negativeText != null) {
                ((Button) layout1.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                ((Button) layout1.findViewById(R.id.negativeButton))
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
                layout1.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // The message is shown as given, with no conversion of escape sequences.
            if (TextUtils.isEmpty(message)) {
                ((TextView) layout1.findViewById(R.id.message))
                        .setVisibility(View.GONE);
            } else {
                ((TextView) layout1.findViewById(R.id.message))
                        .setText(message);
            }

            // Runs after every view is configured, making the inflated view the whole dialog
            // content.
            dialog.setContentView(layout1);
            return dialog;
        }

        /**
         * Same steps as create, plus a background alpha. Changes to one build method need matching
         * changes in the other.
         */
        public MessageDialog createWithAlpha(int layout, int alpha) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MessageDialog dialog = new MessageDialog(context,
                    R.style.registerDialogTheme);
            // la_ll_dialog_bg must be a LinearLayout with a non-null background. Drawable.setAlpha
            // takes 0 to 255, where 0 is fully transparent and 255 is opaque; for example, 128
            // makes the background about half see-through.
            View layout1 = inflater.inflate(layout, null);
            ((LinearLayout)layout1.findViewById(R.id.la_ll_dialog_bg)).getBackground().setAlpha(alpha);

            dialog.addContentView(layout1, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // From here on, the title, buttons, cancel listener and message follow the same rules
            // as create.
            if (TextUtils.isEmpty(title)) {
                ((TextView) layout1.findViewById(R.id.dialog_title))
                        .setVisibility(View.GONE);
            } else {
                ((TextView) layout1.findViewById(R.id.dialog_title)).setText(title);
            }
            if (positiveText != null) {
                ((Button) layout1.findViewById(R.id.positiveButton))
                        .setText(positiveText);
                ((Button) layout1.findViewById(R.id.positiveButton))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!AppUtils.isFastDoubleClick()) {
                                    dialog.dismiss();
                                    if (positiveListener != null) {
                                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                    }
                                }
                            }
                        });
            } else {
                layout1.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            if (negativeText != null) {
                ((Button) layout1.findViewById(R.id.negativeButton))
                        .setText(negativeText);
                ((Button) layout1.findViewById(R.id.negativeButton))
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
                layout1.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(message)) {
                ((TextView) layout1.findViewById(R.id.message))
                        .setVisibility(View.GONE);
            } else {
                ((TextView) layout1.findViewById(R.id.message))
                        .setText(message);
            }

            // Completes the build the same way create does, by making the view the dialog's
            // content.
            dialog.setContentView(layout1);
            return dialog;
        }
    }
}
