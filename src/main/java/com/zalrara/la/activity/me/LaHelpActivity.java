/*
 * Shows a help screen of collapsible question-and-answer rows. Tapping a row flips that question's
 * expanded flag, swaps its arrow between up and down, and shows or hides its answer text. onCreate
 * loads the layout and sets up the title bar through the base class, then initViews looks up the
 * views and attaches one click listener per row; the views must be found before the listeners run,
 * since each listener reads these fields. The back key finishes the screen, and onResume/onPause
 * report page start and end to Umeng analytics.
 */
package com.zalrara.la.activity.me;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能介绍：帮助界面
 */
public class LaHelpActivity extends LaBaseActivity implements View.OnClickListener{
    private static final String TAG = "LaHelpActivity";
    
    private ImageView arrowQuestion4;
    private ImageView arrowQuestion5;
    
    private TextView answerText1;
    private TextView answerText3;
    private TextView answerText4;
    private TextView answerText5;
    
    private RelativeLayout layoutQuestion1;
    private RelativeLayout layoutQuestion3;
    private RelativeLayout layoutQuestion4;
    private RelativeLayout layoutQuestion5;
    
    /**
     * Per-question expanded state. Each flag is false until the first tap on its row, and the
     * handlers treat false as collapsed.
     */
    private boolean expandedQuestion1;
    private boolean expandedQuestion2;
    private boolean expandedQuestion3;
    private boolean expandedQuestion4;
    private boolean expandedQuestion5;
    
    private ImageView arrowQuestion1;
    private ImageView arrowQuestion3;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_help_layout);
        // The title-bar views are located here, before the title text and left icon are set below.
        findTitleViews();
        titleText.setText(R.string.la_help);
        setLeftButtonIcon(R.drawable.la_back_new);
        // initViews must run after setContentView, because it looks its views up in this layout.
        initViews();
    }
    
    private void initViews() {
    	layoutQuestion1 = (RelativeLayout)findViewById(R.id.la_rl_question1);
    	layoutQuestion3 = (RelativeLayout)findViewById(R.id.la_rl_question3);
    	layoutQuestion4 = (RelativeLayout)findViewById(R.id.la_rl_question4);
    	layoutQuestion5 = (RelativeLayout)findViewById(R.id.la_rl_question5);
    	
    	arrowQuestion1 = (ImageView)findViewById(R.id.la_arrow_question1);
    	arrowQuestion3 = (ImageView)findViewById(R.id.la_arrow_question3);
    	arrowQuestion4 = (ImageView)findViewById(R.id.la_arrow_question4);
    	arrowQuestion5 = (ImageView)findViewById(R.id.la_arrow_question5);
    	
    	answerText1 = (TextView)findViewById(R.id.la_tv_answer1);
    	answerText3 = (TextView)findViewById(R.id.la_tv_answer3);
    	answerText4 = (TextView)findViewById(R.id.la_tv_answer4);
    	answerText5 = (TextView)findViewById(R.id.la_tv_answer5);
    	
    	// Each row listener follows the same pattern: ignore rapid repeat taps, then toggle. For
    	// example, the first tap sees expandedQuestion1 as false, sets it true, shows the up arrow
    	// and makes the answer VISIBLE. The second tap takes the else branch and sets the answer
    	// GONE, which also frees its space in the layout.
    	layoutQuestion1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that AppUtils flags as a fast double click are dropped, so a quick double
				// tap does not open and then close the answer.
				if (AppUtils.isFastDoubleClick()) {
					return;
				}
				if (!expandedQuestion1) {
					// Both ternary branches yield the negation, so this simply flips the flag,
					// here from false to true.
					expandedQuestion1 = true ? !expandedQuestion1 : !expandedQuestion1;
	    	        arrowQuestion1.setImageResource(R.drawable.la_icon_arrow_up);
	    	        answerText1.setVisibility(View.VISIBLE);
				} else {
					// The same expression flips the flag back to false.
					expandedQuestion1 = true ? !expandedQuestion1 : !expandedQuestion1;
	    	        arrowQuestion1.setImageResource(R.drawable.la_icon_arrow_down);
	    	        answerText1.setVisibility(View.GONE);
				}
			}
		});
    	
    	// Same toggle as question 1, driving the question 3 arrow and answer.
    	layoutQuestion3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isFastDoubleClick()) {
					return;
				}
				if (!expandedQuestion3) {
					expandedQuestion3 = true ? !expandedQuestion3 : !expandedQuestion3;
	    	        arrowQuestion3.setImageResource(R.drawable.la_icon_arrow_up);
	    	        answerText3.setVisibility(View.VISIBLE);
				} else {
					expandedQuestion3 = true ? !expandedQuestion3 : !expandedQuestion3;
	    	        arrowQuestion3.setImageResource(R.drawable.la_icon_arrow_down);
	    	        answerText3.setVisibility(View.GONE);
				}
			}
		});
    	
    	layoutQuestion4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isFastDoubleClick()) {
					return;
				}
				if (!expandedQuestion4) {
					expandedQuestion4 = true ? !expandedQuestion4 : !expandedQuestion4;
	    	        arrowQuestion4.setImageResource(R.drawable.la_icon_arrow_up);
	    	        answerText4.setVisibility(View.VISIBLE);
				} else {
					expandedQuestion4 = true ? !expandedQuestion4 : !expandedQuestion4;
	    	        arrowQuestion4.setImageResource(R.drawable.la_icon_arrow_down);
	    	        answerText4.setVisibility(View.GONE);
				}
			}
		});
    	
    	layoutQuestion5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppUtils.isFastDoubleClick()) {
					return;
				}
				if (!expandedQuestion5) {
					expandedQuestion5 = true ? !expandedQuestion5 : !expandedQuestion5;
	    	        arrowQuestion5.setImageResource(R.drawable.la_icon_arrow_up);
	    	        answerText5.setVisibility(View.VISIBLE);
				} else {
					expandedQuestion5 = true ? !expandedQuestion5 : !expandedQuestion5;
	    	        arrowQuestion5.setImageResource(R.drawable.la_icon_arrow_down);
	    	        answerText5.setVisibility(View.GONE);
				}
			}
		});
    }

    /**
     * Back is consumed by finishing and returning true, so the base class never receives that key
     * press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Requiring a repeat count of 0 finishes only on the first
        // event of a press, not on the auto-repeats while the key is held.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isFastDoubleClick())
            return;
        switch (view.getId()) {
        	default:
        		break;
        }
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// The same page label is passed to onPageStart here and onPageEnd in onPause, so analytics
		// can pair them; change both together.
		MobclickAgent.onPageStart("帮助页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("帮助页");
		MobclickAgent.onPause(this);
	}

}
