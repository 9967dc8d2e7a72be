/*
 * Dialog anchored at the top of the window that shows a hint text and one or two buttons from the
 * la_dialog_pop_two_same_btn layout. Each constructor except the Context-only one stores its
 * arguments and then calls setUpViews, which reads those fields, so they must be assigned before
 * that call. setUpViews picks two-button mode when okText is non-empty and one-button mode
 * otherwise, then sizes and places the window from AppConstants2 values and starts a slide-in
 * animation. mode is only stored and returned.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.zalrara.la.base.dataprovider.AppConstants2;
import com.ralnetia.R;

public class SameButtonDialog extends Dialog {
	/**
	 * Not read anywhere in this class; callers set and read it through setMode and getMode.
	 */
	private int mode;
	private Context context;//上下文
	private String title ="";//提示内容
	private String okText="";//确认按钮文字
	private String cancelText="";//取消按钮文字
	private OnClickListener okListener;//点击确定按钮事件
	private OnClickListener cancelListener;//点击取消按钮事件
	
	/**
	 * Uses the default theme and never calls setUpViews, so this dialog has no content view and
	 * context stays null.
	 */
	public SameButtonDialog(Context context){
		super(context);
	}
	public SameButtonDialog(Context context,String strTitle) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.title=strTitle;
		
		setUpViews();
	}
	public SameButtonDialog(Context context,String strTitle,OnClickListener btnOKListener) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.title=strTitle;
		this.okListener = btnOKListener;
		setUpViews();
	}
	public SameButtonDialog(Context context,String strTitle,String btnOKtext,OnClickListener btnOKListener) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.title=strTitle;
		this.okText = btnOKtext;
		this.okListener = btnOKListener;
		setUpViews();
	}
	public SameButtonDialog(Context context,String strTitle,String btnOKtext,OnClickListener btnOKListener,OnClickListener btnCancelListener) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.title=strTitle;
		this.okText = btnOKtext;
		this.okListener = btnOKListener;
		this.cancelListener= btnCancelListener;
		setUpViews();
	}
	
	public SameButtonDialog(Context context,String strTitle,String btnOKtext, String btnNegativeText, OnClickListener btnOKListener, OnClickListener btnCancelListener) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.title=strTitle;
		this.okText = btnOKtext;
		this.cancelText =btnNegativeText;  
		this.okListener = btnOKListener;
		this.cancelListener= btnCancelListener;
		setUpViews();
	}
	
	
	/**
	 * 添加界面元素
	 */
	private void setUpViews() {
		View view = View.inflate(context, R.layout.la_dialog_pop_two_same_btn, null);
		Button okBtn = (Button) view.findViewById(R.id.la_diolog_btn_ok);
		Button cancelBtn = (Button) view.findViewById(R.id.la_diolog_btn_cancel);
		 TextView tvHint = ((TextView) view.findViewById(R.id.la_diolog_tv_hint));
		 tvHint.setText(title);
		 cancelBtn.setText(context.getString(R.string.la_cancel));
		// Only the constructors that take btnOKtext can reach two-button mode; a null or empty
		// okText always gives the one-button branch.
		if(!TextUtils.isEmpty(okText)){
				okBtn.setText(okText);
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// OK dismisses before calling its listener, while cancel calls its
						// listener first and dismisses afterwards.
						dismiss();
						if(okListener!=null){
							okListener.onClick(SameButtonDialog.this, DialogInterface.BUTTON_POSITIVE);
						} 
					}
				});
			 // The cancel button keeps the default la_cancel text unless a non-empty cancelText
			 // was passed.
			 if(!TextUtils.isEmpty(cancelText)){
				cancelBtn.setText(cancelText);
			 }
				cancelBtn.setVisibility(View.VISIBLE);
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cancel listener receives BUTTON_NEGATIVE.
						if(cancelListener!=null)
							cancelListener.onClick(SameButtonDialog.this, DialogInterface.BUTTON_NEGATIVE);
						dismiss();
					}
				}); 
		 }else{
			 cancelBtn.setVisibility(View.GONE);
			 // In one-button mode the cancel button is hidden and the OK button always shows the
			 // first_dial_btn string.
			 okBtn.setText(context.getString(R.string.first_dial_btn));
		     // Both branches dismiss on click; the listener is called only when one was given,
		     // with BUTTON_POSITIVE.
		     if(okListener==null){
		    	 okBtn.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 					dismiss();
		 			}
		 		});
		    }else{
		    	okBtn.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 				    dismiss();
		 				    if(null != okListener){
		 				    	okListener.onClick(SameButtonDialog.this, DialogInterface.BUTTON_POSITIVE);
		 				    }
		 			}
		 		});
		    }
		}
		
		setContentView(view);
		Window dialogWindow = getWindow();
		// Window attributes are read, changed and written back with setAttributes; changing lp
		// alone would not move the window.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		lp.x = 0; // 新位置X坐标
		// The y offset is slideOffset minus the dialog height, e.g. slideOffset 600 and
		// dialogScale 2 give height 514 and y 86.
		lp.y = (int) (AppConstants2.slideOffset - AppConstants2.dialogScale * 257.0F); // 新位置Y坐标
		lp.width = AppConstants2.dialogWidth; // 宽度
		lp.height = (int) (AppConstants2.dialogScale * 257.0F); // 高度
		lp.alpha = 1f; // 透明度
		dialogWindow.setAttributes(lp);
		// The view starts slideOffset pixels lower on the Y axis and slides up to its laid-out
		// place over 500 ms.
		TranslateAnimation ta = new TranslateAnimation(0f, 0f, AppConstants2.slideOffset, 0f);
		ta.setDuration(500);
		view.startAnimation(ta);
		 // Touches outside don't close the dialog; the back key still cancels it, as the dialog
		 // stays cancelable.
		 this.setCanceledOnTouchOutside(false);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	 /**
	  * Adds nothing to Dialog.show().
	  */
	 @Override
	 public void show() {
		 super.show();
	}   
	 
}
