/*
 * Draws a list's pull header as an arrow, a hint label and a progress spinner, and switches
 * between an idle look, a ready-to-release look and a loading look when setState is called. The
 * owning list drives it by growing or shrinking the visible height during a drag and then calling
 * setState. The inner layout starts at height zero, so the header stays hidden until the list
 * gives it room.
 */
package com.zalrara.la.activity.msg;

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

public class LaReverseXListViewHeader extends LinearLayout {

	private LinearLayout headerLayout;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView hintText;
	/**
	 * Remembers the previous state so setState can choose the right arrow animation; starts at
	 * STATE_NORMAL.
	 */
	private int state = 0; // 此頁眉布局的狀態
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;
	private final int rotateDuration = 180;

	public LaReverseXListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public LaReverseXListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// A height of 0 hides the header at first, and bottom gravity keeps the inflated content
		// pinned to the lower edge as setVisiableHeight enlarges it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
		headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.la_xlistview_header, null);
		addView(headerLayout, lp);
		setGravity(Gravity.BOTTOM);

		arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);

		// Both rotations pivot on the arrow's centre and use fillAfter, so the arrow keeps its
		// turned angle after the 180 ms run; only clearAnimation resets it.
		rotateUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * Returns early for a repeated state so running animations are not restarted. The switch
	 * compares the new state with the old this.state, so the assignment must stay at the end. For
	 * example, READY to NORMAL plays the rotate-down animation, while LOADING to NORMAL only
	 * clears the arrow.
	 */
	public void setState(int state) {
		if (state == this.state)
			return;
		if (state == STATE_LOADING) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			if (this.state == STATE_READY) {
				arrowImage.startAnimation(rotateDownAnimation);
			}
			if (this.state == STATE_LOADING) {
				arrowImage.clearAnimation();
			}
			hintText.setText("下拉加载更多");
			break;
		case STATE_READY:
			if (this.state != STATE_READY) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				hintText.setText("松开加载更多");
			}
			break;
		case STATE_LOADING:
			hintText.setText("正在加载……");
			break;
		default:
		}

		this.state = state;
	}

	/**
	 * Negative heights are clamped to 0 before they are written into the layout params.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
		lp.height = height;
		headerLayout.setLayoutParams(lp);
	}

	/**
	 * Reads the laid-out height, which can lag behind a height just set until the next layout
	 * pass.
	 */
	public int getVisiableHeight() {
		return headerLayout.getHeight();
	}

	public void resetHeight() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
		lp.height = 0;
		headerLayout.setLayoutParams(lp);
	}
}
