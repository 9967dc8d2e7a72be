package com.zalrara.la.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralnetia.R;

import app.util.AppUtils;

/**
 * Dialog built by Builder from la_myself_dialog. index is only stored and returned here, and
 * callers give it its meaning.
 */
public class CustomDialog extends Dialog
{
    private int index;

    public CustomDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public CustomDialog(Context context)
    {
        super(context);
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder
    {
        private Context context;
        private String  title;
        private String  message;
        private String  positiveButtonText;
        private String  negativeButtonText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private OnCancelListener cancelListener;

        /**
         * Cancelling dismisses by default. setOnCancelListener replaces that, and passing null
         * leaves the dialog without a cancel listener from this builder.
         */
        public Builder(Context context)
        {
            this.context = context;
            this.cancelListener = new DismissOnCancelListener();
        }

        /**
         * Set the Dialog message from String
         * 
         * @param message
         * @return this builder
         */
        public Builder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         * 
         * @param message
         * @return this builder
         */
        public Builder setMessage(int message)
        {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         * 
         * @param title
         * @return this builder
         */
        public Builder setTitle(int title)
        {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         * 
         * @param title
         * @return this builder
         */
        public Builder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         * 
         * @param positiveButtonText
         * @param listener
         * @return this builder
         */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener)
        {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }
        
        /**
         * Set the positive button text and it's listener
         * 
         * @param positiveButtonText
         * @param listener
         * @return this builder
         */
        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener)
        {
            this.positiveButtonText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         * 
         * @param negativeButtonText
         * @param listener
         * @return this builder
         */
        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener)
        {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }
        
        /**
         * Set the negative button text and it's listener
         * 
         * @param negativeButtonText
         * @param listener
         * @return this builder
         */
        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener)
        {
            this.negativeButtonText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Set the cancel listener
         * 
         * @param listener
         * @return Builder
         */
        public Builder setOnCancelListener(OnCancelListener listener)
        {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CustomDialog create()
        {
            // Each call builds a new layout and dialog. Button visibility is fixed here from the
            // texts, but the click handlers read positiveListener and negativeListener from the
            // builder at click time, so later setter calls also affect dialogs already created.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context, R.style.registerDialogTheme);
            View layout = inflater.inflate(R.layout.la_myself_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
            // set the confirm button
            if (positiveButtonText != null)
            {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // A click that AppUtils.isFastDoubleClick() rejects leaves the dialog
                                // open and the listener uncalled. Otherwise the dialog is
                                // dismissed before the listener runs, so the listener receives an
                                // already dismissed dialog.
                                if(AppUtils.isFastDoubleClick()){
                                    return;
                                }else {
                                    dialog.dismiss();
                                    // A button that has text but no listener still dismisses the
                                    // dialog. A listener without button text has no effect,
                                    // because that button is GONE.
                                    if (positiveListener != null)
                                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            }
                        });
            }
            else
            {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            //set cancel listener
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            // set the cancel button
            if (negativeButtonText != null)
            {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if(AppUtils.isFastDoubleClick()){
                                    return;
                                }else {
                                    dialog.dismiss();
                                    if (negativeListener != null)
                                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            }
                        });
            }
            else
            {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // A null message keeps the layout's own text, while a null title is passed to setText
            // and shows as empty.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            }
            dialog.setContentView(layout);
            return dialog;
        }
        
        /**
         * When cancel the dialog, defaults is dismiss it
         */
        private class DismissOnCancelListener implements OnCancelListener {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Default cancel behaviour installed by the Builder constructor.
                dialog.dismiss();
            }
            
        }

    }
}
