package com.zalrara.la.activity.me;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.bean.CheckedOption;
import com.ralnetia.R;
import java.util.ArrayList;
import java.util.List;
import app.util.AppUtils;
import app.util.Logger;

/*
 * 他人主页面
 */
public class LaOthersHomePageActivity extends LaBaseActivity implements View.OnClickListener {
    private LinearLayout featureLabelsLayout;
    private EditSessionInfo sessionInfo;
    private LinearLayout hobbyLabelsLayout;
    private List<CheckedOption> featureOptions;
    private List<CheckedOption> hobbyOptions;
    private boolean labelsHidden;
    private LayoutInflater inflater;
    private RelativeLayout featureSectionLayout;
    private RelativeLayout hobbySectionLayout;
    private Button leftButton;
    private Button rightButton;
    /**
     * Label backgrounds by section. The feature labels use index 0 and the hobby labels index 1.
     */
    private static final int[] labelBackgrounds = {R.drawable.la_shape_feature_bg_round, R.drawable.la_shape_hobbies_bg_round, R.drawable.la_shape_likes_bg_round, R.drawable.la_shape_charms_bg_round, R.drawable.la_shape_labels_bg_round};
    private RelativeLayout contentLayout;

    // Shows the personality feature labels, four per row
    private void renderFeatureLabels() {
        // An empty comment clears and hides both the label list and its whole section. GONE (8)
        // takes them out of the layout.
        if (TextUtils.isEmpty(this.sessionInfo.getComment())) {
            this.featureLabelsLayout.removeAllViews();
            this.featureLabelsLayout.setVisibility(8);
            this.featureSectionLayout.setVisibility(8);
            return;
        }
        int size = this.featureOptions.size();
        String[] split = this.sessionInfo.getComment().split(",");
        Logger.info("iscity", "我的个性特征-->" + split);
        Logger.info("iscity", "我的个性特征个数-->" + split.length);
        Logger.info("iscity", "size-->" + size);
        List arrayList = new ArrayList();
        int i2 = 0;
        for (String str : split) {
            if (!TextUtils.isEmpty(str)) {
                // Only ids found among featureOptions are kept, so unknown ids are dropped and a
                // repeated id is shown twice. Every non-empty entry must parse as an int, because
                // this pass runs outside the try below. Empty pieces, such as the middle of
                // "3,,5", are skipped.
                if (AppUtils.indexOfKey(this.featureOptions, Integer.parseInt(str)) != -1) {
                    arrayList.add(str);
                    i2++;
                }
            }
        }
        String[] strArr = new String[i2];
        arrayList.toArray(strArr);
        // Clearing old rows before rebuilding keeps a repeated call from appending a second set of
        // rows.
        if (strArr.length > 0) {
            this.featureSectionLayout.setVisibility(0);
            // labelsHidden is cleared whenever either section has labels to show.
            this.labelsHidden = false;
            this.featureLabelsLayout.setVisibility(0);
            this.featureLabelsLayout.removeAllViews();
        } else {
            // If no id matched, the section is hidden the same way as for an empty comment.
            this.featureSectionLayout.setVisibility(8);
            this.featureLabelsLayout.setVisibility(8);
            this.featureLabelsLayout.removeAllViews();
            return;
        }
        try {
            if (strArr.length > 0 && size > 0) {
                View view = null;
                Logger.info("iscity", "初始化j->" + 0);
                TextView textView = null;
                TextView textView2 = null;
                TextView textView3 = null;
                TextView textView4 = null;
                int length = strArr.length;
                int i4 = 0;
                int i5 = 0;
                while (i4 < length) {
                    String str2 = strArr[i4];
                    Logger.info("iscity", "我的个性特征-->" + str2);
                    i2 = 0;
                    while (i2 < size) {
                        Logger.info("iscity", "strings->" + str2);
                        if (Integer.parseInt(str2) == this.featureOptions.get(i2).getKey()) {
                            Logger.info("iscity", "j-->" + i5);
                            // Every fourth label starts a new row. The finished row is added
                            // first, then a fresh la_feature_item is inflated. The last row is
                            // only added after the loop ends.
                            if (i5 % 4 == 0) {
                                if (i5 != 0) {
                                    Logger.info("iscity", "j-添加view->" + i5);
                                    this.featureLabelsLayout.addView(view);
                                }
                                view = this.inflater.inflate(R.layout.la_feature_item, null);
                                Logger.info("iscity", "j-实例view，显示TextView1->" + i5);
                                // Width is MATCH_PARENT and height WRAP_CONTENT. Margins are dp
                                // scaled to pixels: with density 2.0 the right margin is (int)(2.0
                                // * 15.5) = 31. Rows after the first also get a top margin of 28;
                                // the first row has none.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                                if (i5 == 0) {
                                    layoutParams.setMargins(0, 0, (int) (AppConstants2.density.floatValue() * 15.5d), 0);
                                } else {
                                    layoutParams.setMargins(0, (int) (AppConstants2.density.floatValue() * 14.0f), (int) (15.5d * AppConstants2.density.floatValue()), 0);
                                }
                                view.setLayoutParams(layoutParams);
                                textView = (TextView) view.findViewById(R.id.label_1);
                                textView.setVisibility(0);
                                // Feature labels use the first background and the fifth text
                                // color. All four slots in a row are styled the same.
                                textView.setBackgroundResource(labelBackgrounds[0]);
                                textView.setTextColor(getResources().getColor(labelTextColors[4]));
                                textView.setText(this.featureOptions.get(i2).getValue());
                            } else if (i5 % 4 == 1) {
                                Logger.info("iscity", "j-显示TextView2->" + i5);
                                textView2 = (TextView) view.findViewById(R.id.label_2);
                                textView2.setVisibility(0);
                                textView2.setBackgroundResource(labelBackgrounds[0]);
                                textView2.setTextColor(getResources().getColor(labelTextColors[4]));
                                textView2.setText(this.featureOptions.get(i2).getValue());
                            } else if (i5 % 4 == 2) {
                                Logger.info("iscity", "j-显示TextView3->" + i5);
                                textView3 = (TextView) view.findViewById(R.id.label_3);
                                textView3.setVisibility(0);
                                textView3.setBackgroundResource(labelBackgrounds[0]);
                                textView3.setTextColor(getResources().getColor(labelTextColors[4]));
                                textView3.setText(this.featureOptions.get(i2).getValue());
                            } else if (i5 % 4 == 3) {
                                Logger.info("iscity", "j-显示TextView4->" + i5);
                                textView4 = (TextView) view.findViewById(R.id.label_4);
                                textView4.setVisibility(0);
                                textView4.setBackgroundResource(labelBackgrounds[0]);
                                textView4.setTextColor(getResources().getColor(labelTextColors[4]));
                                textView4.setText(this.featureOptions.get(i2).getValue());
                            }
                            break;
                        }
                        i2 = 1 + i2;
                    }
                    i4 = 1 + i4;
                    i5 = 1 + i5;
                }
                Logger.info("iscity", "j--前->" + i5);
                // i5 counts every kept entry. The first pass kept only ids found in
                // featureOptions, so each inner search ends at the break. That makes i5 - 1 the
                // column index of the last label: with 6 labels it is 5, and 5 % 4 == 1 means
                // slots one and two of the second row are filled.
                i2 = i5 - 1;
                // Slots after the last label are set INVISIBLE (4), not GONE, so they keep their
                // space in the row whatever the layout gives them by default. A full row
                // (remainder 3) hides nothing.
                if (i2 % 4 == 0) {
                    Logger.info("iscity", "j-显示TextView1，隐藏其它->" + i2);
                    textView.setVisibility(0);
                    ((TextView) view.findViewById(R.id.label_2)).setVisibility(4);
                    ((TextView) view.findViewById(R.id.label_3)).setVisibility(4);
                    ((TextView) view.findViewById(R.id.label_4)).setVisibility(4);
                } else if (i2 % 4 == 1) {
                    Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + i2);
                    textView.setVisibility(0);
                    textView2.setVisibility(0);
                    ((TextView) view.findViewById(R.id.label_3)).setVisibility(4);
                    ((TextView) view.findViewById(R.id.label_4)).setVisibility(4);
                } else if (i2 % 4 == 2) {
                    Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + i2);
                    textView.setVisibility(0);
                    textView2.setVisibility(0);
                    textView3.setVisibility(0);
                    ((TextView) view.findViewById(R.id.label_4)).setVisibility(4);
                } else if (i2 % 4 == 3) {
                    Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + i2);
                    textView.setVisibility(0);
                    textView2.setVisibility(0);
                    textView3.setVisibility(0);
                    textView4.setVisibility(0);
                }
                this.featureLabelsLayout.addView(view);
                Logger.info("iscity", "j-添加最后一行view->" + i2);
            }
        } catch (Exception e) {
            // Any failure while building stops the loop and leaves the rows added so far on
            // screen.
            Logger.info("iscity", "出错-->;" + e.toString());
            e.printStackTrace();
        }
    }

    // Shows the hobby labels, four per row
    private void renderHobbyLabels() {
        // An empty note clears and hides both the hobby list and its section.
        if (TextUtils.isEmpty(this.sessionInfo.getNote())) {
            this.hobbyLabelsLayout.removeAllViews();
            this.hobbyLabelsLayout.setVisibility(8);
            this.hobbySectionLayout.setVisibility(8);
            return;
        }
        int size = this.hobbyOptions.size();
        String[] split = this.sessionInfo.getNote().split(",");
        Logger.info("iscity", "我的兴趣爱好-->" + split);
        Logger.info("iscity", "我的兴趣爱好个数-->" + split.length);
        Logger.info("iscity", "size-->" + size);
        List arrayList = new ArrayList();
        int i2 = 0;
        for (String str : split) {
            if (!TextUtils.isEmpty(str)) {
                // Same filtering as for features, against hobbyOptions. Entries must be numeric
                // here too, since this pass is outside the try.
                if (AppUtils.indexOfKey(this.hobbyOptions, Integer.parseInt(str)) != -1) {
                    arrayList.add(str);
                    i2++;
                }
            }
        }
        String[] strArr = new String[i2];
        arrayList.toArray(strArr);
        // Clearing old rows before rebuilding keeps a repeated call from stacking rows.
        if (strArr.length > 0) {
            this.hobbySectionLayout.setVisibility(0);
            this.labelsHidden = false;
            this.hobbyLabelsLayout.setVisibility(0);
            this.hobbyLabelsLayout.removeAllViews();
        } else {
            this.hobbyLabelsLayout.setVisibility(8);
            this.hobbyLabelsLayout.removeAllViews();
            this.hobbySectionLayout.setVisibility(8);
            return;
        }
        try {
            if (strArr.length > 0 && size > 0) {
                View view = null;
                Logger.info("iscity", "初始化j->" + 0);
                TextView textView = null;
                TextView textView2 = null;
                TextView textView3 = null;
                TextView textView4 = null;
                int length = strArr.length;
                int i4 = 0;
                int i5 = 0;
                while (i4 < length) {
                    String str2 = strArr[i4];
                    Logger.info("iscity", "我的兴趣爱好-->" + str2);
                    i2 = 0;
                    while (i2 < size) {
                        Logger.info("iscity", "strings->" + str2);
                        if (Integer.parseInt(str2) == this.hobbyOptions.get(i2).getKey()) {
                            Logger.info("iscity", "j-->" + i5);
                            // Rows are built exactly as for features, four labels each, and also
                            // use the la_feature_item layout.
                            if (i5 % 4 == 0) {
                                if (i5 != 0) {
                                    Logger.info("iscity", "j-添加view->" + i5);
                                    this.hobbyLabelsLayout.addView(view);
                                }
                                view = this.inflater.inflate(R.layout.la_feature_item, null);
                                Logger.info("iscity", "j-实例view，显示TextView1->" + i5);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                                if (i5 == 0) {
                                    layoutParams.setMargins(0, 0, (int) (AppConstants2.density.floatValue() * 15.5d), 0);
                                } else {
                                    layoutParams.setMargins(0, (int) (14.0f * AppConstants2.density.floatValue()), (int) (15.5d * AppConstants2.density.floatValue()), 0);
                                }
                                view.setLayoutParams(layoutParams);
                                textView = (TextView) view.findViewById(R.id.label_1);
                                textView.setVisibility(0);
                                // Hobby labels use the second background and the second text
                                // color.
                                textView.setBackgroundResource(labelBackgrounds[1]);
                                textView.setTextColor(getResources().getColor(labelTextColors[1]));
                                textView.setText(this.hobbyOptions.get(i2).getValue());
                            } else if (i5 % 4 == 1) {
                                Logger.info("iscity", "j-显示TextView2->" + i5);
                                textView2 = (TextView) view.findViewById(R.id.label_2);
                                textView2.setVisibility(0);
                                textView2.setBackgroundResource(labelBackgrounds[1]);
                                textView2.setTextColor(getResources().getColor(labelTextColors[1]));
                                textView2.setText(this.hobbyOptions.get(i2).getValue());
                            } else if (i5 % 4 == 2) {
                                Logger.info("iscity", "j-显示TextView3->" + i5);
                                textView3 = (TextView) view.findViewById(R.id.label_3);
                                textView3.setVisibility(0);
                                textView3.setBackgroundResource(labelBackgrounds[1]);
                                textView3.setTextColor(getResources().getColor(labelTextColors[1]));
                                textView3.setText(this.hobbyOptions.get(i2).getValue());
                            } else if (i5 % 4 == 3) {
                                Logger.info("iscity", "j-显示TextView4->" + i5);
                                textView4 = (TextView) view.findViewById(R.id.label_4);
                                textView4.setVisibility(0);
                                textView4.setBackgroundResource(labelBackgrounds[1]);
                                textView4.setTextColor(getResources().getColor(labelTextColors[1]));
                                textView4.setText(this.hobbyOptions.get(i2).getValue());
                            }
                            break;
                        }
                        i2 = 1 + i2;
                    }
                    i4 = 1 + i4;
                    i5 = 1 + i5;
                }
                Logger.info("iscity", "j--前->" + i5);
                // Same padding as for features. With 5 hobbies the last index is 4, so the second
                // row shows one label and three INVISIBLE slots.
                i2 = i5 - 1;
                if (i2 % 4 == 0) {
                    Logger.info("iscity", "j-显示TextView1，隐藏其它->" + i2);
                    textView.setVisibility(0);
                    ((TextView) view.findViewById(R.id.label_2)).setVisibility(4);
                    ((TextView) view.findViewById(R.id.label_3)).setVisibility(4);
                    ((TextView) view.findViewById(R.id.label_4)).setVisibility(4);
                } else if (i2 % 4 == 1) {
                    Logger.info("iscity", "j-显示TextView1,2，隐藏其它->" + i2);
                    textView.setVisibility(0);
                    textView2.setVisibility(0);
                    ((TextView) view.findViewById(R.id.label_3)).setVisibility(4);
                    ((TextView) view.findViewById(R.id.label_4)).setVisibility(4);
                } else if (i2 % 4 == 2) {
                    Logger.info("iscity", "j-显示TextView1,2,3，隐藏其它->" + i2);
                    textView.setVisibility(0);
                    textView2.setVisibility(0);
                    textView3.setVisibility(0);
                    ((TextView) view.findViewById(R.id.label_4)).setVisibility(4);
                } else if (i2 % 4 == 3) {
                    Logger.info("iscity", "j-显示TextView1,2,3,4，隐藏其它->" + i2);
                    textView.setVisibility(0);
                    textView2.setVisibility(0);
                    textView3.setVisibility(0);
                    textView4.setVisibility(0);
                }
                this.hobbyLabelsLayout.addView(view);
                Logger.info("iscity", "j-添加最后一行view->" + i2);
            }
        } catch (Exception e) {
            // A failure here leaves the hobby rows added so far on screen.
            Logger.info("iscity", "出错-->;" + e.toString());
            e.printStackTrace();
        }
    }

}
