/*
 * A pull-to-refresh header: the view wraps an inflated header layout whose height starts at zero.
 * A caller grows or shrinks that height through setVisiableHeight while the user drags, and calls
 * setState to move between normal, ready and loading. Each state change swaps the arrow and the
 * progress bar, rotates the arrow, and changes the hint text. reset collapses the header again.
 */
package com.zalrara.la.activity.love;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnetia.R;

/**
 * XListView的头部
 * 
 */
public class LaXListViewHeader extends LinearLayout {
	private LinearLayout headerLayout;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView hintTextView;
	/**
	 * Starts as STATE_NORMAL, so calling setState(STATE_NORMAL) on a fresh header returns at once
	 * and changes nothing.
	 */
	private int state = STATE_NORMAL;

	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;
	/**
	 * Length of both arrow rotations, in milliseconds.
	 */
	private final int rotateDuration = 180;

	// 正常状态
	public static final int STATE_NORMAL = 0;
	// 释放刷新
	public final static int STATE_READY = 1;
	// 加载中
	public final static int STATE_LOADING = 2;

	public LaXListViewHeader(Context context) {
		super(context);
		init(context);
	}

	public LaXListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 初使化控件
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.la_xlistview_header, null);
		addView(headerLayout, lp);
		// Bottom gravity keeps the header content pinned to the lower edge, so growing the height
		// reveals it from the bottom up.
		setGravity(Gravity.BOTTOM);
		arrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		// Turns the arrow about its own centre from 0 to -180 degrees; setFillAfter keeps it at
		// the end angle until rotateDownAnimation turns it back.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * 设置状态
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// Setting the current state again is a no-op, so repeated calls during a drag don't
		// restart the animations.
		if (state == this.state) {
			return;
		}

		if (state == STATE_LOADING) {
			// Clearing the held rotation before hiding means the arrow reappears unrotated.
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			// Coming from READY, the arrow is turned up, so it is rotated back down. Coming from
			// LOADING, its animation was already cleared.
			if (this.state == STATE_READY) {
				arrowImageView.startAnimation(rotateDownAnimation);
			}
			if (this.state == STATE_LOADING) {
				arrowImageView.clearAnimation();
			}
			hintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (this.state != STATE_READY) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(rotateUpAnimation);
				hintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_LOADING:
			hintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}

		// The state is saved only after the switch, because the branches compare against the
		// previous state.
		this.state = state;
	}

	public void setVisiableHeight(int height) {
		// Negative drag heights are clamped to zero, for example -20 becomes 0.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout
				.getLayoutParams();
		lp.height = height;
		headerLayout.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the laid-out height, which trails setVisiableHeight until the next layout pass.
		return headerLayout.getHeight();
	}
	
	/**
	 * Collapses the header like setVisiableHeight(0) but leaves the state unchanged.
	 */
	public void reset() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout
				.getLayoutParams();
		lp.height = 0;
		headerLayout.setLayoutParams(lp);
	}

}
