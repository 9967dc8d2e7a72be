/*
 * Draws a bottom tab bar of four equal-width tabs built entirely in code, each with an icon, a
 * caption and a thin top divider, and keeps one of them highlighted. A tap is mapped to an index
 * through the tab root's Integer tag. If a listener is set and the index differs from the current
 * one, the listener is told, and setIndicator then restores the old tab's unselected images and
 * color and applies the selected ones to the new tab. Icons and captions are looked up again by
 * string tags, so createIndicator, init and setIndicator must use the same tags.
 */
package com.zalrara.la.view.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnetia.R;

/**
 * Description 底部Indicator
 */
public class LaFragmentIndicator extends LinearLayout implements View.OnClickListener {

    /**
     * Per instance, so each indicator keeps its own array and its own selection. An index of
     * 0..3 matches the tab order and each tab root's Integer tag.
     */
    private View[] mIndicators;
    /**
     * Index of the highlighted tab; setIndicator reads it to know which tab to dim, then
     * overwrites it.
     */
    private int mCurIndicator;
    /**
     * May stay null, in which case onClick ignores every tab tap, including the highlight change.
     */
    private OnIndicateListener mOnIndicateListener;

    private Context mContext;
    private int mDefaultIndicator = 0;
    private Resources resources;

    /**
     * Skips init, so no tabs are created; being private, it is reachable only from inside this
     * class.
     */
    private LaFragmentIndicator(Context context) {
        super(context);
    }

    /**
     * Both public constructors do the same setup: index 0 as current, horizontal orientation, then
     * init to add the four tabs.
     */
    public LaFragmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        resources = getResources();
        mCurIndicator = mDefaultIndicator;
        setOrientation(LinearLayout.HORIZONTAL);
        init();
    }

    public LaFragmentIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        resources = getResources();
        mCurIndicator = mDefaultIndicator;
        setOrientation(LinearLayout.HORIZONTAL);
        init();
    }

    /**
     * String tags put on each tab's icon and caption so setIndicator can find them again with
     * findViewWithTag; the suffix matches the tab index.
     */
    private static final String TAG_ICON_0 = "icon_tag_0";
    private static final String TAG_ICON_1 = "icon_tag_1";
    private static final String TAG_ICON_2 = "icon_tag_2";
    private static final String TAG_ICON_3 = "icon_tag_3";
    private static final String TAG_TEXT_0 = "text_tag_0";
    private static final String TAG_TEXT_1 = "text_tag_1";
    private static final String TAG_TEXT_2 = "text_tag_2";
    private static final String TAG_TEXT_3 = "text_tag_3";
    private static final int COLOR_SELECT = R.color.la_theme_color_new;
    private static final int COLOR_UNSELECT = R.color.la_tab_no;

    /**
     * Builds one tab: a RelativeLayout taking an equal share of the bar's width, an icon filling
     * it, an 11sp caption pinned 5 px above its bottom edge, and a 1 px line along its top.
     */
    private View createIndicator(int iconId, int titleId, int titleCorlor, String icon_tag, String text_tag) {
        RelativeLayout layout = new RelativeLayout(getContext());
        // Width 0 with weight 1 makes the four tabs split the bar evenly, e.g. a 1080 px bar gives
        // each tab 270 px.
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        layout.setLayoutParams(ll_params);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ImageView icon = new ImageView(getContext());
        icon.setTag(icon_tag);
        icon.setLayoutParams(iconParams);
        icon.setImageResource(iconId);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleParams.setMargins(0, 0, 0, 5);
        TextView title = new TextView(getContext());
        title.setTag(text_tag);
        title.setLayoutParams(titleParams);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        // titleCorlor is a color resource id, resolved here into the actual color.
        title.setTextColor(resources.getColor(titleCorlor));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setText(titleId);
        View xian = new View(getContext());
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        viewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        xian.setLayoutParams(viewParams);
        xian.setBackgroundResource(R.color.la_black_b2);
        // Children are added icon first, so the caption and top line draw over the full-size icon.
        layout.addView(icon);
        layout.addView(title);
        layout.addView(xian);
        return layout;
    }

    /**
     * Fixed four-tab setup in which the array index, the Integer tag on each tab root and the
     * string tag suffix all agree, which onClick and setIndicator rely on.
     */
    private void init() {
        mIndicators = new View[4];
        mIndicators[0] = createIndicator(R.drawable.la_tab_dating_down, R.string.la_tab_2, R.color.la_theme_color_new, TAG_ICON_0, TAG_TEXT_0);
        // Tab 0 is built in its selected look (down icon, theme color, white background) to match
        // mCurIndicator starting at 0.
        mIndicators[0].setBackgroundResource(R.color.white);

        mIndicators[0].setTag(0);
        mIndicators[0].setOnClickListener(this);
        addView(mIndicators[0]);

        mIndicators[1] = createIndicator(R.drawable.la_tab_love_no, R.string.la_tab_1, R.color.la_tab_no, TAG_ICON_1, TAG_TEXT_1);
        // Color.alpha(0) is 0, so this sets a fully transparent background, the unselected look.
        mIndicators[1].setBackgroundColor(Color.alpha(0));
        mIndicators[1].setTag(1);
        mIndicators[1].setOnClickListener(this);
        addView(mIndicators[1]);

        mIndicators[2] = createIndicator(R.drawable.la_tab_msg_no, R.string.la_tab_3, R.color.la_tab_no, TAG_ICON_2, TAG_TEXT_2);
        mIndicators[2].setBackgroundColor(Color.alpha(0));
        mIndicators[2].setTag(2);
        mIndicators[2].setOnClickListener(this);
        addView(mIndicators[2]);

        mIndicators[3] = createIndicator(R.drawable.la_tab_me_no, R.string.la_tab_5, R.color.la_tab_no, TAG_ICON_3, TAG_TEXT_3);
        mIndicators[3].setBackgroundColor(Color.alpha(0));

        mIndicators[3].setTag(3);
        mIndicators[3].setOnClickListener(this);
        addView(mIndicators[3]);
    }

    /**
     * Turns the current tab back to its "no" icon, tab color and transparent background, then
     * gives tab index its "down" icon, theme color and white background and records it. index must
     * be 0..3, or the array access throws before mCurIndicator changes. Passing the current index
     * dims and re-highlights the same tab, which ends up selected.
     */
    public void setIndicator(int index) {
        mIndicators[mCurIndicator].setBackgroundColor(Color.alpha(0));
        switch (mCurIndicator) {
            case 0:
                ((ImageView) mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_0)).
                        setImageResource(R.drawable.la_tab_dating_no);
                ((TextView) mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_0)).
                        setTextColor(resources.getColor(R.color.la_tab_no));
                break;
            case 1:
                ((ImageView) mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_1)).
                        setImageResource(R.drawable.la_tab_love_no);
                ((TextView) mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_1)).
                        setTextColor(resources.getColor(R.color.la_tab_no));
                break;
            case 2:
                ((ImageView) mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_2)).
                        setImageResource(R.drawable.la_tab_msg_no);
                ((TextView) mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_2)).
                        setTextColor(resources.getColor(R.color.la_tab_no));
                break;
            case 3:
                ((ImageView) mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_3)).
                        setImageResource(R.drawable.la_tab_me_no);
                ((TextView) mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_3)).
                        setTextColor(resources.getColor(R.color.la_tab_no));
                break;
            // mCurIndicator is only ever set to 0 or to an index that already passed the array
            // access, so this branch does no work.
            default:

                break;
        }
        mIndicators[index].setBackgroundResource(R.color.white);
        // highlight the newly selected tab
        switch (index) {
            case 0:
                ((ImageView) mIndicators[index].findViewWithTag(TAG_ICON_0)).setImageResource(R.drawable.la_tab_dating_down);
                ((TextView) mIndicators[index].findViewWithTag(TAG_TEXT_0)).setTextColor(resources.getColor(R.color.la_theme_color_new));
                break;
            case 1:
                ((ImageView) mIndicators[index].findViewWithTag(TAG_ICON_1)).
                        setImageResource(R.drawable.la_tab_love_down);
                ((TextView) mIndicators[index].findViewWithTag(TAG_TEXT_1)).
                        setTextColor(resources.getColor(R.color.la_theme_color_new));

                break;
            case 2:
                ((ImageView) mIndicators[index].findViewWithTag(TAG_ICON_2)).
                        setImageResource(R.drawable.la_tab_msg_down);
                ((TextView) mIndicators[index].findViewWithTag(TAG_TEXT_2)).
                        setTextColor(resources.getColor(R.color.la_theme_color_new));
                break;
            case 3:
                ((ImageView) mIndicators[index].findViewWithTag(TAG_ICON_3)).
                        setImageResource(R.drawable.la_tab_me_down);
                ((TextView) mIndicators[index].findViewWithTag(TAG_TEXT_3)).
                        setTextColor(resources.getColor(R.color.la_theme_color_new));
                break;
        }
        mCurIndicator = index;
    }

    public void setOnIndicateListener(OnIndicateListener onIndicateListener) {
        this.mOnIndicateListener = onIndicateListener;
    }

    /**
     * Runs for taps on a tab root, whose Integer tag gives the index.
     */
    @Override
    public void onClick(View v) {
        if (mOnIndicateListener != null) {
            switch ((Integer) v.getTag()) {
                case 0:
                    // Tapping the tab already selected does nothing. Otherwise the listener is
                    // called first, while mCurIndicator still holds the old index, and the
                    // highlight moves afterwards.
                    if (mCurIndicator != 0) {
                        mOnIndicateListener.onIndicate(v, 0);
                        setIndicator(0);
                    }
                    break;
                case 1:
                    if (mCurIndicator != 1) {
                        mOnIndicateListener.onIndicate(v, 1);
                        setIndicator(1);
                    }
                    break;
                case 2:
                    if (mCurIndicator != 2) {
                        mOnIndicateListener.onIndicate(v, 2);
                        setIndicator(2);
                    }
                    break;
                case 3:
                    if (mCurIndicator != 3) {
                        mOnIndicateListener.onIndicate(v, 3);
                        setIndicator(3);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callback for tab changes: which is the new index 0..3, and v is the tapped tab root.
     */
    public interface OnIndicateListener {
        public void onIndicate(View v, int which);
    }

}
