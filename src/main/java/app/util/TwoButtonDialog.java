/*
 * Dialog anchored at the top of the window that shows a hint text with one or two buttons, built
 * from the la_dialog_pop_twobtn layout. Constructors other than the Context-only one fill the
 * fields first and then call setUpViews, which depends on them. setUpViews chooses two-button mode
 * when okText is non-empty and one-button mode otherwise, then sets window size and position from
 * AppConstants2 and plays a slide-in animation. mode is held for callers only.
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

public class TwoButtonDialog extends Dialog {
	/**
	 * Only setMode and getMode touch this field.
	 */
	private int mode;
	private Context context;//上下文
	private String title ="";//提示内容
	private String okText="";//确认按钮文字
	private String cancelText="";//取消按钮文字
	private OnClickListener okListener;//点击确定按钮事件
	private OnClickListener cancelListener;//点击取消按钮事件
	
	/**
	 * Uses the default theme and doesn't call setUpViews, leaving the dialog without content and
	 * context null.
	 */
	public TwoButtonDialog(Context context){
		super(context);
	}
	public TwoButtonDialog(Context context,String strTitle) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.title=strTitle;
		
		setUpViews();
	}
	public TwoButtonDialog(Context context,String strTitle,OnClickListener btnOKListener) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.title=strTitle;
		this.okListener = btnOKListener;
		setUpViews();
	}
	public TwoButtonDialog(Context context,String strTitle,String btnOKtext,OnClickListener btnOKListener) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.title=strTitle;
		this.okText = btnOKtext;
		this.okListener = btnOKListener;
		setUpViews();
	}
	public TwoButtonDialog(Context context,String strTitle,String btnOKtext,OnClickListener btnOKListener,OnClickListener btnCancelListener) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.title=strTitle;
		this.okText = btnOKtext;
		this.okListener = btnOKListener;
		this.cancelListener= btnCancelListener;
		setUpViews();
	}
	
	public TwoButtonDialog(Context context,String strTitle,String btnOKtext, String btnNegativeText, OnClickListener btnOKListener, OnClickListener btnCancelListener) {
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
		View view = View.inflate(context, R.layout.la_dialog_pop_twobtn, null);
		Button okBtn = (Button) view.findViewById(R.id.la_diolog_btn_ok);
		Button cancelBtn = (Button) view.findViewById(R.id.la_diolog_btn_cancel);
		 TextView tvHint = ((TextView) view.findViewById(R.id.la_diolog_tv_hint));
		 tvHint.setText(title);
		 // Sets the default cancel text before the mode is chosen; two-button mode may replace it
		 // with cancelText.
		 cancelBtn.setText(context.getString(R.string.la_cancel));
		// A null or empty okText, as with the constructors that take no button text, gives the
		// one-button branch.
		if(!TextUtils.isEmpty(okText)){
				okBtn.setText(okText);
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing first means the listener runs after the dialog is already
						// closing; the cancel button calls its listener before dismissing.
						dismiss();
						if(okListener!=null){
							okListener.onClick(TwoButtonDialog.this, DialogInterface.BUTTON_POSITIVE);
						} 
					}
				});
			 // Without a non-empty cancelText the button keeps the la_cancel label.
			 if(!TextUtils.isEmpty(cancelText)){
				cancelBtn.setText(cancelText);
			 }
				cancelBtn.setVisibility(View.VISIBLE);
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel passes BUTTON_NEGATIVE, so a listener shared by both buttons
						// can tell them apart by which.
						if(cancelListener!=null)
							cancelListener.onClick(TwoButtonDialog.this, DialogInterface.BUTTON_NEGATIVE);
						dismiss();
					}
				}); 
		 }else{
			 cancelBtn.setVisibility(View.GONE);
			 // One-button mode hides cancel and labels OK with first_dial_btn, so cancelListener
			 // can't be reached.
			 okBtn.setText(context.getString(R.string.first_dial_btn));
		     // Both choices dismiss on click; only the second calls okListener, with
		     // BUTTON_POSITIVE.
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
		 				    	okListener.onClick(TwoButtonDialog.this, DialogInterface.BUTTON_POSITIVE);
		 				    }
		 			}
		 		});
		    }
		}
		
		setContentView(view);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		lp.x = 0; // 新位置X坐标
		// y is slideOffset minus the height set below, e.g. slideOffset 600 and dialogScale 2 give
		// height 514 and y 86.
		lp.y = (int) (AppConstants2.slideOffset - AppConstants2.dialogScale * 257.0F); // 新位置Y坐标
		lp.width = AppConstants2.dialogWidth; // 宽度
		lp.height = (int) (AppConstants2.dialogScale * 257.0F); // 高度
		lp.alpha = 1f; // 透明度
		dialogWindow.setAttributes(lp);
		// Slides the content up from slideOffset pixels below its final place over 500 ms.
		TranslateAnimation ta = new TranslateAnimation(0f, 0f,
				 AppConstants2.slideOffset, 0f);
		ta.setDuration(500);
		view.startAnimation(ta);
		 // Taps outside don't close it; the back key still cancels.
		 this.setCanceledOnTouchOutside(false);
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	 @Override
	 public void show() {
		 super.show();
	}
	 
}
