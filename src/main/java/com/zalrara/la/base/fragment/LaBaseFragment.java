/*
 * A base fragment that subclasses extend to get shared title-bar, dialog, broadcast and
 * activity-launch helpers. onCreate captures the host activity, its resources and a Handler whose
 * callback sends every message to dispatchMessage, so helpers that use these must run after
 * onCreate. The title-bar setters need bindTitleViews to have run on the fragment's layout first.
 * They wire the nav buttons to listeners that drop fast repeated clicks before calling the
 * overridable onNavLeftClick or onNavRightClick. The fragment holds at most one action receiver
 * and one progress dialog at a time, and onDestroy releases both.
 */
package com.zalrara.la.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.service.LaCoreService;
import com.zalrara.la.base.widget.CustomDialog;
import com.zalrara.la.base.widget.CustomDialog.Builder;
import com.zalrara.la.base.widget.MessageDialog;
import com.zalrara.la.base.widget.ToastHelper;
import com.ralnetia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;

import app.util.AppUtils;
import app.util.Logger;

public class LaBaseFragment extends Fragment {
	private final String tag = "KcBaseFragment";
	/**
	 * Null until onCreate runs; helpers that use it before then throw.
	 */
	protected Activity activity = null;
	protected Resources resources;
	protected LaCoreService coreService;
	protected Handler handler;
	protected KcBroadcastReceiver receiver;
	protected LinearLayout navLeftButton;
	protected LinearLayout navRightButton;
	protected TextView sysTitleText;
	protected TextView navLeftText;
	protected TextView navRightText;
	protected ImageView titleLineRight;
	protected ImageView titleLineLeft;
	protected ToastHelper commonDialog;
	protected ProgressDialog progressDialog;
	protected RelativeLayout smallTitleLayout;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * What code the delayed small-title message uses; dispatchMessage switches on the same
	 * constant, so the two must stay in step.
	 */
	private static final char marker = (char)1001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		resources = activity.getResources();
		// The callback returns false, so after dispatchMessage runs the Handler also calls its own
		// handleMessage, which does nothing by default.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				dispatchMessage(msg);
				return false;
			}
		});
		commonDialog = new ToastHelper(activity);
		if(savedInstanceState!= null ){
			if(savedInstanceState.getBoolean("HomeExit")){
			}
		}
	}
	/**
	 * The previous receiver is unregistered first, so only the most recent action is listened for
	 * and receivers never pile up across repeated calls.
	 */
	protected void registerActionReceiver(String action) {
		this.unregisterActionReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(action);
		receiver = new KcBroadcastReceiver();
		AppUtils.registerAppReceiver(activity, receiver, intentFilter);
	}

	/**
	 * The layout is hidden at once and a message is queued that shows it again after 3000 ms. A
	 * null layout or an empty title makes the call do nothing. The title is only checked, never
	 * shown. Calling this twice queues two messages.
	 */
	public void hideSmallTitleDelayed(String title){
		if(smallTitleLayout == null || TextUtils.isEmpty(title)) {
			return;
		}

		smallTitleLayout.setVisibility(View.GONE);
		handler.sendEmptyMessageDelayed(marker  , 3000);
	}

	/**
	 * Must run on the inflated view before any setNav or hide method; until then those fields are
	 * null and the setters throw.
	 */
	protected void bindTitleViews(View view) {
		sysTitleText = (TextView) view.findViewById(R.id.sys_title_txt);
		navLeftButton = (LinearLayout) view.findViewById(R.id.btn_nav_left);
		navLeftText = (TextView) view.findViewById(R.id.btn_nav_left_tv);
		navRightButton = (LinearLayout) view.findViewById(R.id.btn_nav_right);
		navRightText = (TextView) view.findViewById(R.id.btn_nav_right_tv);
		titleLineLeft = (ImageView) view.findViewById(R.id.title_line_left);
		titleLineRight = (ImageView) view.findViewById(R.id.title_line_right);
		smallTitleLayout = (RelativeLayout)view.findViewById(R.id.small_title_common);
	}

	/**
	 * This only works when the app's Application class is LaApplication; any other class makes the
	 * cast throw ClassCastException.
	 */
	public LaApplication getLaApplication() {
		return ((LaApplication) activity.getApplicationContext());
	}

	/**
	 * Only the small-title marker is handled here and other codes are ignored, so subclasses that
	 * post their own messages override this and can call super to keep that case.
	 */
	protected void dispatchMessage(Message msg) {
		switch (msg.what) {
			case marker :
				// Errors are caught and printed, so a failure to show the layout never crashes the
				// handler thread.
				try {
					smallTitleLayout.setVisibility(View.VISIBLE);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
		}

	}

	protected void hideSmallTitle() {
		smallTitleLayout.setVisibility(View.GONE);
	}

	protected void hideNavRightText() {
		navRightText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Unlike setNavLeftText, this sets no text, so any earlier text stays next to the icon.
	 */
	protected void setNavLeftIcon(int resId) {
		navLeftText.setVisibility(View.VISIBLE);
		Drawable mDrawable = getResources().getDrawable(resId);
		// setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
		// size first; without this the icon would have empty bounds and not appear.
		mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
				mDrawable.getMinimumHeight());
		navLeftText.setCompoundDrawables(mDrawable, null, null, null);
		titleLineLeft.setVisibility(View.VISIBLE);
		navLeftButton.setOnClickListener(leftClickListener);
	}


	protected void setNavLeftText(String text) {
		navLeftText.setVisibility(View.VISIBLE);
		navLeftText.setText(text);
		titleLineLeft.setVisibility(View.VISIBLE);
		navLeftButton.setOnClickListener(leftClickListener);
	}

	protected void setNavRightIcon(int resId) {
		navRightText.setVisibility(View.VISIBLE);
		Drawable mDrawable = getResources().getDrawable(resId);
		mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(),
				mDrawable.getMinimumHeight());
		navRightText.setCompoundDrawables(mDrawable, null, null, null);
		titleLineRight.setVisibility(View.VISIBLE);
		navRightButton.setOnClickListener(rightClickListener);
	}

	protected void setNavRightText(String text) {
		navRightText.setVisibility(View.VISIBLE);
		navRightText.setText(text);
		titleLineRight.setVisibility(View.VISIBLE);
		navRightButton.setOnClickListener(rightClickListener);
	}

	/**
	 * left nav click, ignored on fast repeated clicks
	 */
	private View.OnClickListener leftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A second tap that AppUtils reports as too fast is dropped, so one quick double tap
			// does not finish the activity twice.
			if(AppUtils.isFastDoubleClick()) {
				return;
			}
			onNavLeftClick();
		}
		
	};
	

	/**
	 * By default the left button closes the host activity; subclasses override it to change this.
	 */
	protected void onNavLeftClick() {
		getActivity().finish();
	}
	/**
	 * right nav click, ignored on fast repeated clicks
	 */
	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(AppUtils.isFastDoubleClick()) {
				return;
			}
			onNavRightClick();
		}
	};
	
	/**
	 * Does nothing by default, so a right button stays inert until a subclass overrides this.
	 */
	protected void onNavRightClick() {
		
	};
	
	
	protected void showProgress(final String msg) {
		// Any dialog already showing is dismissed before it is replaced, so the field never loses
		// track of a visible dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	protected void showCancelableProgress(final String msg, boolean cancealbe) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(activity);
		// When false, back-button presses do not close the spinner, and only dismissProgress
		// removes it.
		progressDialog.setCancelable(cancealbe);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * The field is cleared whether or not the dialog was showing, so the next showProgress starts
	 * fresh.
	 */
	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * The receiver is unregistered on the first broadcast, so each registerActionReceiver call
	 * delivers at most one broadcast.
	 */
	protected void onBroadcastReceived(Context context, Intent intent){
		unregisterActionReceiver();
		intent.getStringExtra("msg");
	}

	/**
	 * Exceptions are swallowed. If unregisterReceiver throws, the field is not cleared, and the
	 * next call tries again.
	 */
	protected void unregisterActionReceiver() {
		try {
			if (receiver != null) {
				activity.unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * An inner class, so each broadcast is forwarded to this fragment's onBroadcastReceived.
	 */
	public class KcBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onBroadcastReceived(context, intent);
		}
	}

	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			dispatchMessage(msg);
		}
	}

	public class CoreServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder binder) {
			Logger.info(tag, "onServiceConnected,serviceBinder");
			// The cast succeeds only when the bound service returns LaCoreService.LocalBinder, so
			// this connection fits only local binding to that service; coreService stays null
			// until the callback runs.
			coreService = ((LaCoreService.LocalBinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Logger.info(tag,"onServiceDisconnected");
			coreService = null;
		}
	}

	/**
	 * Sets the size now and again on every change: an empty field uses 16, and typing one
	 * character switches it to 20. Clearing the field brings it back to 16.
	 */
	protected void autoResizeText(final EditText et) {
		if (et.getText().length() == 0) {
			et.setTextSize(16.0f);
		} else {
			et.setTextSize(20.0f);
		}
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					et.setTextSize(16.0f);
				} else {
					et.setTextSize(20.0f);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both are released here so neither the receiver nor the dialog window outlives the
		// fragment.
		this.unregisterActionReceiver();
		dismissProgress();
	}

	public void onLaCreate(Bundle savedInstanceState) {

	}

	/**
	 * Always finishes the host activity and returns false, whatever key was pressed.
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		getActivity().finish();
		return false;
	}

	public boolean handleKeyEvent(KeyEvent event) {
		return false;
	}

	/**
	 * Android requires window features to be requested before the activity's content view is set.
	 */
	public void requestNoTitle(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setSoftInputHidden(Activity activity) {
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void setSoftInputAdjustResize(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void startActivityOfClass(final Activity activity, Class<? extends Activity> cls) {
		Intent intent = new Intent(activity, cls);
		startActivityWithIntent(activity, intent);
	}

	public void startActivityWithIntent(final Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	public void startActivityWithParams(final Activity activity,
			Class<? extends Activity> cls, Map<String, Object> params) {
		// A null map starts no activity at all. An empty map starts it with no extras.
		if (params != null) {
			Intent intent = new Intent(activity, cls);
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String key = (String) entry.getKey();
				Object value = entry.getValue();
				putExtraTyped(intent, key, value);
			}
			startActivityWithIntent(activity, intent);
		}
	}

	public void startActivityWithPairs(final Activity activity,
			Class<? extends Activity> cls, NameValuePair... params) {
		// A null array starts nothing. Calling with no pairs passes an empty array, which still
		// starts the activity with no extras.
		if (params != null) {
			Intent intent = new Intent(activity, cls);
			for (int i = 0; i < params.length; i++) {
				NameValuePair pair = params[i];
				String key = pair.getName();
				Object value = pair.getValue();
				putExtraTyped(intent, key, value);
			}
			startActivityWithIntent(activity, intent);
		}
	}

	/**
	 * Values of any type not listed, including null, are skipped silently, so that key is absent
	 * from the intent. Object arrays other than String[] have no dedicated Intent overload and are
	 * stored through putExtra(String, Serializable).
	 */
	public void putExtraTyped(Intent intent, String key, Object value) {
		if (value instanceof Boolean) {
			intent.putExtra(key, (Boolean) value);
		} else if (value instanceof Boolean[]) {
			intent.putExtra(key, (Boolean[]) value);
		} else if (value instanceof String) {
			intent.putExtra(key, (String) value);
		} else if (value instanceof String[]) {
			intent.putExtra(key, (String[]) value);
		} else if (value instanceof Integer) {
			intent.putExtra(key, (Integer) value);
		} else if (value instanceof Integer[]) {
			intent.putExtra(key, (Integer[]) value);
		} else if (value instanceof Long) {
			intent.putExtra(key, (Long) value);
		} else if (value instanceof Long[]) {
			intent.putExtra(key, (Long[]) value);
		} else if (value instanceof Double) {
			intent.putExtra(key, (Double) value);
		} else if (value instanceof Double[]) {
			intent.putExtra(key, (Double[]) value);
		} else if (value instanceof Float) {
			intent.putExtra(key, (Float) value);
		} else if (value instanceof Float[]) {
			intent.putExtra(key, (Float[]) value);
		}
	}

	/**
	 * Any exception while building or showing the dialog is caught and printed, so the caller gets
	 * no dialog and no error. The title is looked up from the given string resource.
	 */
	public static void showAlertDialog(int titleId, String message,int index,DialogInterface.OnClickListener onListener, Context context,String positive){
		try{
			Builder builder = new Builder(context);
			builder.setTitle(context.getResources().getString(titleId));
			builder.setMessage(message);
			builder.setPositiveButton(positive, onListener);

			CustomDialog confirmAlert = builder.create();
			confirmAlert.setIndex(index);
			confirmAlert.show();
		}catch (Exception e){
            e.printStackTrace();
        }

	}

	public static void showAlertDialogWithText(String title, String message,int index,DialogInterface.OnClickListener onListener,Context context,String positive){
		try{
			Builder builder = new Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(positive, onListener);

			CustomDialog confirmAlert = builder.create();
			confirmAlert.setIndex(index);
			confirmAlert.show();
		}catch (Exception e){
            e.printStackTrace();
        }
	}


	/**
	 * Both buttons get null listeners, so this only informs the user, and the caller cannot react
	 * to the choice.
	 */
	protected void showConfirmDialog(int title, String message){
		final Builder builder = new Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.la_ensure),null);
		builder.setNegativeButton(getResources().getString(R.string.la_cancel),null);
		CustomDialog confirmAlert = builder.create();
		confirmAlert.show();
	}

	protected void showConfirmDialogHtml(String title, String message, DialogInterface.OnClickListener onListener,
										 DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener){
		final Builder builder = new Builder(activity);
		builder.setTitle(title);
		// Html.fromHtml parses the markup, and appending an empty string turns the result into
		// plain text, so tags are dropped and their styling is not shown.
		builder.setMessage(Html.fromHtml(message)+"");
		builder.setPositiveButton(getResources().getString(R.string.la_ensure),onListener);
		builder.setNegativeButton(getResources().getString(R.string.la_cancel),onClickListener);
		builder.setOnCancelListener(onCancelListener);
		CustomDialog confirmAlert = builder.create();
		confirmAlert.show();
	}

	/**
	 * The dialog is built and configured but not shown; the caller must call show on the returned
	 * dialog.
	 */
	protected Dialog createCustomDialog(String title, String message, String positive, String negative,
										DialogInterface.OnClickListener onListener,
										DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener, boolean canceledOnTouchOutside,int theme){
		final MessageDialog.Builder builder = new MessageDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(Html.fromHtml(message)+"");
		builder.setPositiveButton(positive,onListener);
		builder.setNegativeButton(negative,onClickListener);
		builder.setOnCancelListener(onCancelListener);
		MessageDialog confirmAlert = builder.create(theme);
		confirmAlert.setCanceledOnTouchOutside(canceledOnTouchOutside);
		return confirmAlert;
	}


}
