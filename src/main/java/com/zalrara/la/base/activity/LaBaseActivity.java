/*
 * Base activity that screens extend: onCreate forces a portrait window with no system title, reads
 * the resources and creates a handler whose messages all go to handleDelayedMessage. A screen
 * calls findTitleViews after setting its layout, then the setLeft/RightButton methods, which show
 * a title button and attach a listener that routes to the overridable onLeftButtonClick or
 * onRightButtonClick. The receiver field is shared by registerActionReceiver, onBroadcastReceived
 * and unregisterActionReceiver, and the progressDialog field by the progress methods; onDestroy
 * releases both. The rest launches activities with typed extras and builds message, confirm and
 * bottom-anchored dialogs.
 */
package com.zalrara.la.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.service.LaCoreService;
import com.zalrara.la.base.widget.CustomDialog;
import com.zalrara.la.base.widget.MessageDialog;
import com.zalrara.la.base.widget.ToastHelper;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;

import app.util.AppUtils;

/**
 *
 * Activity基础类，实现系统的一些基础工作，比如系统Title的处理
 *
 */
public class LaBaseActivity extends Activity {
    private static final char marker = 0x03e9;
    /**
     * 接收广播
     */
    protected KcBroadcastReceiver receiver;

    /**
     * Created in onCreate with a callback that passes each message to handleDelayedMessage and
     * returns false, so the Handler's own handleMessage still runs afterwards.
     */
    protected Handler handler;
    protected ToastHelper activityHelper;
    /**
     * 图片下载
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The same object as this; it is the Context used for every dialog built below.
     */
    protected Activity activity = this;
    /**
     * Set in onCreate and null before it runs.
     */
    protected Resources resources;
    protected ProgressDialog progressDialog;

    /**
     * 系统title中包含titleBar、leftButton、rightButton、Title
     */
    protected RelativeLayout titleBar;
    /**
     * These stay null until findTitleViews runs, and the setters below use them without checks, so
     * calling a setter earlier, or on a layout without these ids, throws NullPointerException.
     */
    protected LinearLayout leftButton, rightButton;
    private ImageView titleLineLeft, titleLineRight;
    protected TextView titleText;
    protected TextView rightButtonText;
    protected TextView leftButtonText;
    /**
     * 调用后台服务
     */
    protected LaCoreService coreService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, so subclasses have to call
        // super.onCreate before their own setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        resources = getResources();

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleDelayedMessage(msg);
                return false;
            }
        });
        activityHelper = new ToastHelper(this);

        if (savedInstanceState != null) {
            boolean isHome = savedInstanceState.getBoolean("HomeExit");
            if (isHome) {
            }
        }

    }

    /**
     * 注册广播接收器
     * @param string
     */
    protected void registerActionReceiver(String string) {
        // Any earlier receiver is dropped first, so each call leaves at most one receiver from
        // this class, listening only for the given action.
        unregisterActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(string);
        receiver = new KcBroadcastReceiver();
        AppUtils.registerAppReceiver(this, receiver, filter);
    }

    /**
     * 重写on_recrive广播事件
     */
    public class KcBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(context, intent);
        }
    }

    /**
     * Hides the title bar and posts message 1001 three seconds later; handleDelayedMessage turns
     * that back into VISIBLE. Nothing happens if titleBar was not found or the name is null or
     * empty, and the name is only checked, never stored.
     */
    public void hideTitleBarTemporarily(String acivityName) {
        if (null != titleBar) {
            if(!TextUtils.isEmpty(acivityName)) {
                titleBar.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(1001, 3000);
            }
        }
    }

    /**
     * Looks up the shared title views in the current layout by fixed ids, so it must run after
     * setContentView; an id missing from the layout leaves its field null.
     */
    protected void findTitleViews() {
        titleText = (TextView) findViewById(R.id.sys_title_txt);
        leftButton = (LinearLayout) findViewById(R.id.btn_nav_left);
        leftButtonText = (TextView) findViewById(R.id.btn_nav_left_tv);
        rightButton = (LinearLayout) findViewById(R.id.btn_nav_right);
        rightButtonText = (TextView) findViewById(R.id.btn_nav_right_tv);
        titleLineLeft = (ImageView) findViewById(R.id.title_line_left);
        titleLineRight = (ImageView) findViewById(R.id.title_line_right);
        titleBar = (RelativeLayout) findViewById(R.id.small_title_common);
    }

    /**
     * The cast only succeeds when the application object is a LaApplication; otherwise it throws
     * ClassCastException.
     */
    public LaApplication getApp() {
        return (LaApplication) this.getApplicationContext();
    }

    /**
     * Only code 1001 is handled here, and it restores the title bar; the catch also covers a
     * titleBar that is still null. Subclasses can override this to react to their own message
     * codes.
     */
    protected void handleDelayedMessage(Message message) {
        switch (message.what) {
            case 1001:

                try {
                    titleBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Unlike hideTitleBarTemporarily this is never undone by the handler, and it throws if
     * titleBar was not found.
     */
    @SuppressWarnings("unused")
    protected void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the text's space in the layout, so the title bar's other views keep their
     * positions.
     */
    @SuppressWarnings("unused")
    protected void hideRightButtonText() {
        rightButtonText.setVisibility(View.INVISIBLE);
    }
    protected void setRightButtonTextColor(int color){
        rightButtonText.setTextColor(color);
    }
    protected void setRightButtonTextSize(float size){
        rightButtonText.setTextSize(size);
    }


    /**
     * Shared by both left-button setters, so setting the icon and then the text attaches the same
     * listener again rather than a second one.
     */
    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that AppUtils.isFastDoubleClick reports as too close together are dropped, so
            // finish does not run twice.
            if (!AppUtils.isFastDoubleClick()) {
                LaBaseActivity.this.onLeftButtonClick();
            }
        }
    };

    // The right-button action is left to onRightButtonClick, which drops double taps itself where
    // a screen needs it (LaMyDetailsActivity); a second check here would drop every such tap.
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LaBaseActivity.this.onRightButtonClick();
        }
    };

    /**
     * Shows the left text view with the drawable to the left of its text. setBounds to the
     * drawable's minimum size is needed because setCompoundDrawables, unlike the
     * WithIntrinsicBounds variant, uses the bounds as set and draws nothing while they are empty.
     * It also shows the left divider and attaches the click listener.
     */
    protected void setLeftButtonIcon(int resId) {
        leftButtonText.setVisibility(View.VISIBLE);
        Resources currres = getResources();
        Drawable img = currres.getDrawable(resId);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        leftButtonText.setCompoundDrawables(img, null, null, null);
        titleLineLeft.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(leftClickListener);
    }

    /**
     * Can be combined with setLeftButtonIcon, since the text and the drawable sit on the same
     * TextView.
     */
    protected void setLeftButtonText(String text) {
        leftButtonText.setVisibility(View.VISIBLE);
        leftButtonText.setText(text);
        titleLineLeft.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(leftClickListener);
    }

    /**
     * Mirrors setLeftButtonIcon on the right side; the drawable is still placed to the left of the
     * text.
     */
    protected void setRightButtonIcon(int resId) {
        rightButtonText.setVisibility(View.VISIBLE);
        Resources currres = getResources();
        Drawable img = currres.getDrawable(resId);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        rightButtonText.setCompoundDrawables(img, null, null, null);
        titleLineRight.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(rightClickListener);
    }

    protected void setRightButtonText(String text) {
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText(text);
        titleLineRight.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(rightClickListener);
    }

    /**
     * By default the left button closes this screen; leftClickListener calls this only when the
     * tap is not a fast double click.
     */
    protected void onLeftButtonClick() {
        this.finish();
    }

    /**
     * Empty by default, so a right button shows but does nothing until a subclass overrides this.
     */
    protected void onRightButtonClick() {

    }

    /**
     * Any dialog still in the field is dismissed before a new one is made, so repeated calls do
     * not leave an earlier spinner on screen.
     */
    protected void showProgressDialog(String msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Same as showProgressDialog, but backCanel sets whether Back can cancel it;
     * showProgressDialog leaves ProgressDialog's default.
     */
    protected void showCancelableProgressDialog(String message, boolean backCanel) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(backCanel);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * The field is cleared even when the dialog was not showing, so a second call finds null and
     * does nothing.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * The default treats the receiver as one-shot: the first matching broadcast unregisters it. A
     * subclass that overrides this without calling super keeps receiving.
     */
    protected void onBroadcastReceived(Context context, Intent intent) {
        unregisterActionReceiver();
    }

    protected void unregisterActionReceiver() {
        /**
         * <Pre>注销广播</PRE>
         */
        try {
            // An exception from unregisterReceiver, such as IllegalArgumentException for a
            // receiver that is not registered, is swallowed, and in that case receiver is not
            // cleared.
            if (receiver != null) {
                this.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * <PRE>EditText 自适应文字大小</PRE>
     */
    protected void setAdaptiveTextSize(EditText edittext) {
        // Sets the size once for the current text, then the watcher keeps it in step as text
        // changes: 16 while empty and 20 once any character is present, so typing "5" into an
        // empty field goes from 16 to 20 and deleting it goes back to 16.
        if (edittext.getText().length() == 0) {
            edittext.setTextSize(16);
        } else {
            edittext.setTextSize(20);
        }
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    edittext.setTextSize(16);
                } else {
                    edittext.setTextSize(20);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and dismisses the progress dialog so neither outlives the
        // activity; both helpers do nothing when there is nothing to release.
        super.onDestroy();
        unregisterActionReceiver();
        dismissProgressDialog();
    }
    
    /**
     * Acts on the activity passed in, not this one, and like any requestWindowFeature call it must
     * come before that activity sets its content.
     */
    public void requestNoTitle(Activity activity){
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    public void setSoftInputAlwaysHidden(Activity activity){
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    
    public void setSoftInputAdjustResize(Activity activity){
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    
    /**
     * Starts c with an intent that carries no extras. Every launch helper here goes through
     * startIntent, so overriding that one method changes how all of them start activities.
     */
    public void launchActivity(Activity activity,Class<? extends Activity> c){
        startIntent(activity,new Intent(activity,c));
    }
    
    public void startIntent(Activity activity,Intent intent){
        activity.startActivity(intent);
    }
    
    /**
     * 携带参数跳转activity
     * @param activity
     * @param c
     * @param params Object类型可以是Boolean、Boolean[]、Double、Double[]、Float、Float[]、Integer、
     *               Integer[]、Long、Long[]、String、String[]。
     */
    public void launchActivityWithExtras(Activity activity,Class<? extends Activity> c,Map<String, Object> params){
        // A null map starts nothing, while an empty map still starts c with no extras. A value of
        // a type putExtraByType does not list is skipped, and a key that is not a String throws
        // ClassCastException.
        if(params!=null){
            Intent intent=new Intent(activity,c);
            Iterator iter = params.entrySet().iterator();
            String key=null;
            Object value=null;
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();  
                key = (String) entry.getKey();  
                value=entry.getValue(); 
                
                putExtraByType(intent,key,value);
            }
            startIntent(activity,intent);
        }
    }
    
    /**
     * 携带参数跳转activity
     * @param activity
     * @param c
     * @param params
     */
    public void launchActivityWithParams(Activity activity,Class<? extends Activity> c,NameValuePair... params){
        // A null array starts nothing. NameValuePair values are Strings, so each extra is stored
        // as a String, and a null value matches no branch in putExtraByType and is dropped.
        if(params!=null){
            Intent intent=new Intent(activity,c);
            for(NameValuePair param:params){
            	putExtraByType(intent,param.getName(),param.getValue()); 
            }
            startIntent(activity,intent);
        }
    }
    
    /**
     * 判断参数类型，放入intent
     * @param intent
     * @param key
     * @param value
     */
    public void putExtraByType(Intent intent,String key,Object value){
    	// Picks the putExtra call by the value's runtime type, checked in this order; a null value
    	// or a type not listed, such as a Short or an int[], adds no extra and raises no error.
    	if(value instanceof Boolean){
    		intent.putExtra(key, (Boolean)value); 
    	}else if(value instanceof Boolean[]){
    		intent.putExtra(key, (Boolean[])value); 
    	}else if(value instanceof String){
    		intent.putExtra(key, (String)value); 
    	}else if(value instanceof String[]){
    		intent.putExtra(key, (String[])value); 
    	}else if(value instanceof Integer){
    		intent.putExtra(key, (Integer)value); 
    	}else if(value instanceof Integer[]){
    		intent.putExtra(key, (Integer[])value); 
    	}else if(value instanceof Long){
    		intent.putExtra(key, (Long)value); 
    	}else if(value instanceof Long[]){
    		intent.putExtra(key, (Long[])value); 
    	}else if(value instanceof Double){
    		intent.putExtra(key, (Double)value); 
    	}else if(value instanceof Double[]){
    		intent.putExtra(key, (Double[])value); 
    	}else if(value instanceof Float){
    		intent.putExtra(key, (Float)value); 
    	}else if(value instanceof Float[]){
    		intent.putExtra(key, (Float[])value); 
    	}
    }

    /**
     * One-button message dialog labelled with la_ensure; no click listener is passed for that
     * button.
     */
    protected void showMessageDialog(String title, String message){
    	CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.la_ensure),null);
		builder.create().show();
    }
    /**
     * Same dialog, with the title taken from a string resource id.
     */
    protected void showMessageDialogRes(int title, String message){
    	CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.la_ensure),null);
		builder.create().show();
    }
    protected void showMessageDialogWithFlag(String title, String message,boolean isFlag){
    	CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.la_ensure),null);
		builder.create().show();
    }
    /**
     * Two-button dialog: the la_ensure button gets doassign and the la_cancel button gets
     * donotassign. The title is a resource id and the message is plain text.
     */
    protected void showConfirmDialog(int title,String message, DialogInterface.OnClickListener doassign, DialogInterface.OnClickListener donotassign){
    	CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.la_ensure),doassign);
		builder.setNegativeButton(getResources().getString(R.string.la_cancel),donotassign);
		builder.create().show();
    }
    protected void showConfirmDialogRes(int title,int message, DialogInterface.OnClickListener doassign, DialogInterface.OnClickListener donotassign){
    	CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.la_ensure),doassign);
		builder.setNegativeButton(getResources().getString(R.string.la_cancel),donotassign);
		builder.create().show();
    }
    protected void showConfirmDialogWithMessageRes(String title,int message, DialogInterface.OnClickListener doassign, DialogInterface.OnClickListener donotassign){
    	CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.la_ensure),doassign);
		builder.setNegativeButton(getResources().getString(R.string.la_cancel),donotassign);
		builder.create().show();
    }
    /**
     * Same as the other confirm dialogs, with a cancel listener also set on the builder.
     */
    protected void showConfirmDialogWithCancel(String title,String message, DialogInterface.OnClickListener doassign, DialogInterface.OnClickListener donotassign, DialogInterface.OnCancelListener cancel){
    	CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.la_ensure),doassign);
		builder.setNegativeButton(getResources().getString(R.string.la_cancel),donotassign);
		builder.setOnCancelListener(cancel);
		builder.create().show();
    }
    
    
    protected void showHtmlConfirmDialog(String title,String message,String positiveText,String negativeText,DialogInterface.OnClickListener doassign, DialogInterface.OnClickListener donotassign,DialogInterface.OnCancelListener cancel){
    	CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(title);
		// The message is parsed as HTML and then turned back into a String by the empty-string
		// concatenation, which keeps the text but drops styling, so "<b>5</b> items" shows as
		// plain "5 items". The button labels come from the caller, not from la_ensure and
		// la_cancel.
		builder.setMessage(""+Html.fromHtml(message));
		builder.setPositiveButton(positiveText,doassign);
		builder.setNegativeButton(negativeText,donotassign);
		builder.setOnCancelListener(cancel);
		builder.create().show();
    	
    }
    /**
     * Builds the dialog but does not show it, so the caller must call show. style goes to
     * MessageDialog.Builder.create, and isOutsideCancel is applied after the dialog is created.
     */
    protected Dialog createCustomDialog(String title,String message,String positiveText,String negativeText,DialogInterface.OnClickListener doassign, DialogInterface.OnClickListener donotassign,DialogInterface.OnCancelListener cancel,boolean isOutsideCancel,int style){
    	MessageDialog.Builder builder = new MessageDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(""+Html.fromHtml(message));
		builder.setPositiveButton(positiveText,doassign);
		builder.setNegativeButton(negativeText,donotassign);
		builder.setOnCancelListener(cancel);
		MessageDialog messageDialog = builder.create(style);
		messageDialog.setCanceledOnTouchOutside(isOutsideCancel);
		return messageDialog;
    }
    /**
     * Like createCustomDialog, but the builder's createWithAlpha gets wrokW and wrodH instead of a
     * style.
     */
    protected Dialog createCustomDialogWithSize(String title,String message,String positiveText,String negativeText,DialogInterface.OnClickListener doassign, DialogInterface.OnClickListener donotassign,DialogInterface.OnCancelListener cancel,boolean isOutsideCancel, int wrokW, int wrodH){
    	MessageDialog.Builder builder = new MessageDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(""+Html.fromHtml(message));
		builder.setPositiveButton(positiveText,doassign);
		builder.setNegativeButton(negativeText,donotassign);
		builder.setOnCancelListener(cancel);
		MessageDialog messageDialog = builder.createWithAlpha(wrokW,wrodH);
		messageDialog.setCanceledOnTouchOutside(isOutsideCancel);
		return messageDialog;
    }
    /**
     * 类似ios的dialog
     * @param hintText
     * @param okText
     * @param cancelText
     * @param doassign
     * @param donotassign
     * @param isOutsideCancel
     */
    public void showBottomDialog(String hintText,String okText,String cancelText,final android.view.View.OnClickListener doassign, final android.view.View.OnClickListener donotassign,boolean isOutsideCancel){
		// A dialog anchored to the bottom edge that slides up from below. Passing null for okText
		// or cancelText hides that button. Each button runs only the caller's listener, so closing
		// the dialog on a click is up to that listener; Back always cancels it, and an outside
		// touch does so when isOutsideCancel is true.
		final Dialog d = new Dialog(activity, R.style.CommonDialogStyle);
		View view = View.inflate(activity, R.layout.la_dialog_pop_twobtn, null);
		final Button diolog_btn_ok = (Button) view.findViewById(R.id.la_diolog_btn_ok);
		final Button diolog_btn_cancel = (Button) view.findViewById(R.id.la_diolog_btn_cancel);
		TextView diolog_tv_hint=(TextView) view.findViewById(R.id.la_diolog_tv_hint);
		diolog_tv_hint.setText(hintText);
		if(cancelText==null){
			diolog_btn_cancel.setVisibility(View.GONE);
		}else{
			diolog_btn_cancel.setVisibility(View.VISIBLE);
			diolog_btn_cancel.setText(cancelText);
			diolog_btn_cancel.setOnClickListener(donotassign);
		}
		if(okText==null){
			diolog_btn_ok.setVisibility(View.GONE);
		}else{
			diolog_btn_ok.setVisibility(View.VISIBLE);
			diolog_btn_ok.setText(okText);
			diolog_btn_ok.setOnClickListener(doassign);

		}
		
		d.setContentView(view);
		d.setCanceledOnTouchOutside(isOutsideCancel);
		d.setCancelable(true);
		Window dialogWindow = d.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		lp.x = 0; // 新位置X坐标
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED specs gives the inflated view its natural height before it is
		// attached to a window.
		view.measure(widthMeasureSpec, heightMeasureSpec);
		// With gravity TOP, y is the dialog's top edge, so screenHeight minus the measured height
		// puts its bottom on the screen's bottom; for example, a screen height of 1920 and a 400
		// px view give y = 1520.
		lp.y = AppConstants2.screenHeight-view.getMeasuredHeight(); // 新位置Y坐标
		lp.width = AppConstants2.dialogWidth;
		lp.height = view.getMeasuredHeight();
		lp.alpha = 1.0f; // 透明度
		dialogWindow.setAttributes(lp);
		// The view starts offset down by screenHeight and moves to offset 0 over 500 ms, so it
		// slides up from below the screen.
		TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, AppConstants2.screenHeight,
				Animation.ABSOLUTE, 0);
		ta.setDuration(500);
		view.startAnimation(ta);
		d.show();
		// Set after show, this still handles any later cancel, such as Back or an outside touch.
		d.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			    d.dismiss();
			    d.cancel();
			}
		});

    }
    
    /**
     * 类似ios的dialog
     * @param hintText
     * @param okText
     * @param cancelText
     * @param doassign
     * @param donotassign
     * @param isOutsideCancel
     */
    public Dialog createBottomDialog(String hintText,String okText,String cancelText,final android.view.View.OnClickListener doassign, final android.view.View.OnClickListener donotassign,boolean isOutsideCancel){
    	// Built the same way as showBottomDialog, but the dialog is returned unshown; the slide
    	// animation is started here, before the caller shows it.
    	final Dialog d = new Dialog(activity, R.style.CommonDialogStyle);
		View view = View.inflate(activity, R.layout.la_dialog_pop_twobtn, null);
		final Button diolog_btn_ok = (Button) view.findViewById(R.id.la_diolog_btn_ok);
		final Button diolog_btn_cancel = (Button) view.findViewById(R.id.la_diolog_btn_cancel);
		TextView diolog_tv_hint=(TextView) view.findViewById(R.id.la_diolog_tv_hint);
		diolog_tv_hint.setText(hintText);
		if(cancelText==null){
			diolog_btn_cancel.setVisibility(View.GONE);
		}else{
			diolog_btn_cancel.setVisibility(View.VISIBLE);
			diolog_btn_cancel.setText(cancelText);
			diolog_btn_cancel.setOnClickListener(donotassign);
		}
		if(okText==null){
			diolog_btn_ok.setVisibility(View.GONE);
		}else{
			diolog_btn_ok.setVisibility(View.VISIBLE);
			diolog_btn_ok.setText(okText);
			diolog_btn_ok.setOnClickListener(doassign);

		}
		
		d.setContentView(view);
		d.setCanceledOnTouchOutside(isOutsideCancel);
		d.setCancelable(true);
		Window dialogWindow = d.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.TOP);
		lp.x = 0; // 新位置X坐标
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthMeasureSpec, heightMeasureSpec);
		lp.y = AppConstants2.screenHeight-view.getMeasuredHeight(); // 新位置Y坐标
		lp.width = AppConstants2.dialogWidth;
		lp.height = view.getMeasuredHeight();
		lp.alpha = 1.0f; // 透明度
		dialogWindow.setAttributes(lp);
		TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, AppConstants2.screenHeight,
				Animation.ABSOLUTE, 0);
		ta.setDuration(500);
		view.startAnimation(ta);
		d.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			    d.dismiss();
			    d.cancel();
			}
		});
		// Nothing here calls show; the caller must.
		return d;
    }
}
