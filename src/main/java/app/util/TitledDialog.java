/*
 * Dialog anchored at the top of the window with an optional title, optional content text and one
 * or two buttons, using the la_custom_dialog_with_closebtn layout. Constructors other than the
 * Context-only one store their arguments and then call setUpViews, which reads them. setUpViews
 * hides the title or content view when its text is empty, picks two-button mode when leftText is
 * non-empty, then sizes and places the window from AppConstants2 values and starts a slide-in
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

public class TitledDialog extends Dialog {
	/**
	 * Never read inside this class; only setMode and getMode use it.
	 */
	private int mode;
	private Context context;//上下文
	private String title ="";//标题
	private String content ="";//提示内容
	private String leftText="";//确认按钮文字
	private String rightText="";//取消按钮文字
	private OnClickListener leftListener;//点击确定按钮事件
	private OnClickListener rightListener;//点击取消按钮事件
	
	/**
	 * Skips both the dialog theme and setUpViews, so no content view is set and context stays
	 * null.
	 */
	public TitledDialog(Context context){
		super(context);
	}
	public TitledDialog(Context context, String content) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.content = content;
		setUpViews();
	}  
	public TitledDialog(Context context, String content, OnClickListener leftListener) { 
		super(context, R.style.CommonDialogStyle);
		this.context = context; 
		this.content = content;
		this.leftListener = leftListener;
		setUpViews();
	}
	public TitledDialog(Context context, String title, String content, String leftText, OnClickListener leftListener) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.title = title;
		this.content = content;
		this.leftText = leftText;
		this.leftListener = leftListener;
		setUpViews();
	}
	
	
	public TitledDialog(Context context, String title, String content, String leftText, String rightText, OnClickListener leftListener, OnClickListener rightListener) {
		super(context, R.style.CommonDialogStyle);
		this.context = context;
		this.title = title;
		this.content = content;
		this.leftText = leftText;
		this.rightText =rightText;  
		this.leftListener = leftListener;
		this.rightListener= rightListener;
		setUpViews();
	}
	
	
	/**
	 * 添加界面元素
	 */
	private void setUpViews() {
		View view = View.inflate(context, R.layout.la_custom_dialog_with_closebtn, null); 
		Button lefeBtn = (Button) view.findViewById(R.id.la_btn_left);
		Button rightBtn = (Button) view.findViewById(R.id.la_btn_right);
		 TextView tvTitle = ((TextView) view.findViewById(R.id.la_dialog_title));
		 TextView tvContent = ((TextView) view.findViewById(R.id.la_dialog_content));
		 // TextUtils.isEmpty treats null and "" the same, so constructors without a title always
		 // hide the title view.
		 if(TextUtils.isEmpty(title)){
			 tvTitle.setVisibility(View.GONE);
		 }else{
			 tvTitle.setVisibility(View.VISIBLE);
			 tvTitle.setText(title);
		 }
		 if(TextUtils.isEmpty(content)){
			 tvContent.setVisibility(View.GONE);
		 }else{
			 tvContent.setVisibility(View.VISIBLE);
			 tvContent.setText(content);
		 }
		 // The right button gets the la_cancel text first; a non-empty rightText replaces it in
		 // the two-button branch below.
		 rightBtn.setText(context.getString(R.string.la_cancel));
		// The two constructors without leftText always take the one-button branch.
		if(!TextUtils.isEmpty(leftText)){
			lefeBtn.setText(leftText);
			lefeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The left button dismisses before notifying its listener, with
						// BUTTON_POSITIVE; the right button does the reverse order.
						dismiss();
						if(leftListener!=null){
							leftListener.onClick(TitledDialog.this, DialogInterface.BUTTON_POSITIVE);
						} 
					}
				});
			 // An empty or null rightText keeps the la_cancel default.
			 if(!TextUtils.isEmpty(rightText)){
				rightBtn.setText(rightText);
			 }
			 rightBtn.setVisibility(View.VISIBLE);
			 rightBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The right listener receives BUTTON_NEGATIVE.
						if(rightListener!=null)
							rightListener.onClick(TitledDialog.this, DialogInterface.BUTTON_NEGATIVE);
						dismiss();
					}
				}); 
		 }else{
			 rightBtn.setVisibility(View.GONE);
			 // One-button mode hides the right button and shows first_dial_btn on the left one, so
			 // rightListener is never called here.
			 lefeBtn.setText(context.getString(R.string.first_dial_btn));
		     if(leftListener==null){
		    	 lefeBtn.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 					dismiss();
		 			}
		 		});
		    }else{
		    	lefeBtn.setOnClickListener(new View.OnClickListener() {
		 			@Override
		 			public void onClick(View v) {
		 				    dismiss();
		 				    if(null != leftListener){
		 				    	leftListener.onClick(TitledDialog.this, DialogInterface.BUTTON_POSITIVE);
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
		// The window top is placed at slideOffset minus the dialog height, e.g. slideOffset 600
		// with dialogScale 2 gives height 514 and y 86.
		lp.y = (int) (AppConstants2.slideOffset - AppConstants2.dialogScale * 257.0F); // 新位置Y坐标
		lp.width = AppConstants2.dialogWidth; // 宽度
		// Width comes directly from AppConstants2.dialogWidth, while the height scales 257 by
		// dialogScale and is truncated to int.
		lp.height = (int) (AppConstants2.dialogScale * 257.0F); // 高度
		lp.alpha = 1f; // 透明度
		dialogWindow.setAttributes(lp);
		// Starts the view slideOffset pixels down on the Y axis and moves it to its laid-out
		// position over 500 ms.
		TranslateAnimation ta = new TranslateAnimation(0f, 0f,
				 AppConstants2.slideOffset, 0f);
		ta.setDuration(500);
		view.startAnimation(ta);
		 // Outside touches are ignored; back still cancels, as cancelable is left at its default.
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
