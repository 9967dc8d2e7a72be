/*
 * Shows a cancelable info alert whose message is scrollable and has clickable links. showAlert
 * calls createMessageView to wrap the text in a TextView inside a ScrollView, then passes that
 * view to an AlertDialog.Builder. The Context given to the constructor is used for every view,
 * resource lookup and dialog.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnetia.R;

public class AlertHelper {
	private Context context;

	public AlertHelper(Context context) {
		this.context = context;
	}

	/**
	 * Builds a fresh view tree on each call, so each alert gets its own views.
	 */
	private ScrollView createMessageView(String msg) {
		ScrollView scroller = new ScrollView(context);
		TextView tv = new TextView(context);
		SpannableString s = new SpannableString(msg);
		// Linkify.ALL marks web addresses, email addresses, phone numbers and map addresses as
		// link spans in the message.
		Linkify.addLinks(s, Linkify.ALL);
		tv.setText(s);
		tv.setTextColor(context.getResources().getColor(R.color.white));
		// Without LinkMovementMethod the spans would show as links but would not respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		// Padding values are raw pixels, not dp, so the visible margin changes with screen
		// density.
		scroller.setPadding(14, 2, 10, 12);
		scroller.addView(tv);

		return scroller;
	}

	public void showAlert(String title, String msg) {
		ScrollView scroller = createMessageView(msg);
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		// A null listener on the positive button still closes the dialog, because AlertDialog
		// dismisses on a button press by default.
		alertBuilder.setTitle(title).setCancelable(true)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(android.R.string.ok, null).setView(scroller)
				.create().show();
	}

}
