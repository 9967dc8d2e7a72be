/*
 * A list footer that shows a hint text and a progress indicator. Its look is switched through
 * setState, showNoMoreData, setHintResource and showLoading. The inner content view is resized
 * through its layout params: bottom margin for stretching, height for collapsing. All of these
 * work on the three views that init looks up from the inflated layout, so init must run first, and
 * both constructors call it.
 */
package com.zalrara.la.activity.love;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnetia.R;

public class LaXListViewFooter extends LinearLayout {
	/**
	 * Values for setState; any value other than READY or LOADING is treated the same as NORMAL.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private Context context;

	private View contentView;
	private View progressBar;
	private TextView hintView;

	public LaXListViewFooter(Context context) {
		super(context);
		init(context);
	}

	public LaXListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * READY and NORMAL hide the progress bar with INVISIBLE, so it still keeps its space; only the
	 * hint text differs between them.
	 */
	public void setState(int state) {
		if (state == STATE_READY) {
			progressBar.setVisibility(View.INVISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			hintView.setText(R.string.xlistview_footer_hint_loading);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * Changes only the views and keeps no state, so a later setState call replaces the
	 * no-more-data hint.
	 */
	public void showNoMoreData() {
		progressBar.setVisibility(View.INVISIBLE);
		hintView.setText(R.string.xlistview_footer_hint_nomoredata);
	}

	public void setHintResource(int resid) {
		progressBar.setVisibility(View.INVISIBLE);
		hintView.setText(resid);
	}

	/**
	 * Negative values are ignored, so the margin never goes below zero; for example,
	 * setBottomMargin(-5) leaves the current margin unchanged.
	 */
	public void setBottomMargin(int height) {
		if (height < 0)
			return;
		// Requires contentView's layout params to be LinearLayout.LayoutParams, or this cast
		// throws ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView
				.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView
				.getLayoutParams();
		return lp.bottomMargin;
	}

	public void hideProgress() {

		// GONE, unlike setState's INVISIBLE, also frees the space the progress bar took.
		progressBar.setVisibility(View.GONE);
	}

	public void showLoading() {

		hintView.setText(R.string.xlistview_footer_hint_loading);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * A height of 0 hides the content while the footer stays attached; expand undoes this by going
	 * back to WRAP_CONTENT.
	 */
	public void collapse() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView
				.getLayoutParams();
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	public void expand() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView
				.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}

	private void init(Context context) {
		this.context = context;
		// Inflated with no parent, so the layout params are set by hand on the next lines.
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(
				this.context).inflate(R.layout.la_xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView) moreView
				.findViewById(R.id.xlistview_footer_hint_textview);
	}

}
