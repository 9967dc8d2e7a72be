package com.zalrara.la.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalrara.la.activity.dating.LaMyDatingDetailCompetitionActivity;
import com.zalrara.la.activity.dating.LaMyDatingDetailNormalActivity;
import com.zalrara.la.activity.video.LaVideoAuthenticateGuideAct;
import com.zalrara.la.activity.video.LaVideoViewActivity;
import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.AppHelper;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.view.widgets.WheelView;
import com.ralnetia.R;

import app.util.AppUtils;
import util.LaLog;
import wheel.ArrayWheelAdapter;
import wheel.OnWheelChangedListener;

/**
 * This is the profile detail screen. One shared panel of up to three wheels edits most fields, and
 * pickerType decides which field OK writes back. After each write the right title button shows
 * save or edit according to hasUnsavedChanges().
 */
public class LaMyDetailsActivity extends LaBaseActivity implements View.OnClickListener {
    EditSessionInfo user = null;

    private LinearLayout photoLayout;
    private TextView nicknameText;
    private TextView genderText;
    private GridView photoGrid;
    PhotoGridAdapter privatePhotoAdapter;
    private ImageView arrowImage;
    private TextView gift3Count;
    private LinearLayout giftContainer;
    private RelativeLayout gift1Layout;
    private RelativeLayout giftEmptyLayout;
    private ImageView giftEmptyImage;
    private TextView giftEmptyText;

    TextView ageText;
    TextView heightText;// 身高
    TextView addressText;
    private TextView weightText;
    private TextView bloodText;//血型
    private TextView jobText;// 职业
    TextView nativePlaceText;//籍贯
    private TextView educationText;//教育
    private TextView hasCarText;//汽车
    private TextView hasHouseText;//房子
    private TextView marriageText;//婚姻情况
    private TextView incomeText;//收入

    private RelativeLayout nameRow;
    private RelativeLayout phoneRow;
    private RelativeLayout emailRow;
    private RelativeLayout introRow;
    private LinearLayout pickerContainer;

    private WheelView wheelFirst;
    private WheelView wheelSecond;
    private WheelView wheelThird;

    private TextView pickerTitle;
    /**
     * Request codes 1006, 1007, 1010 and this one all go through startActivityForResult from this
     * activity. They must stay distinct so their results can be told apart.
     */
    public static final int REQUEST_CODE_CROP = 1011;

    /**
     * Picker codes are -1 for none open, 0 birthday, 1 height, 2 residence, 3 education, 4 income,
     * 5 car, 6 housing, 7 marriage, 12 weight, 13 blood type, 14 job and 17 native place. The case
     * that opens a picker and the matching OK case must use the same code.
     */
    private int pickerType = -1;// 记录当前操作的wheel
    /**
     * These fields hold wheel indices, not field values, and several serve other pickers.
     * genderCode holds the weight index, ageCode the blood type index, heightCode the job index,
     * childrenCode the income index, and drinkingCode the marriage index.
     */
    int genderCode = 0;
    int ageCode = 0;
    int heightCode = 0;
    int educationIndex = 0;// 教育程度
    int childrenCode = 0;
    int hasCarIndex = 0;// 是否有车
    int hasHouseIndex = 0;// 住房
    int drinkingCode = 0;// 婚姻
    private int birthYearIndex = 0;
    int birthMonthIndex = 0;
    private String heightValue = "";
    /**
     * This holds the native place wheel index confirmed on OK, despite its name.
     */
    private int heightIndex = 0;

    //恋爱观
    int loveOpinionCode = -1;
    //性开放
    int selectedSexOpinion = -1;
    //初见方式
    int datingOpinionCode = -1;

    /**
     * cityNames[i] lists the cities of provinceNames[i]. The two arrays must stay index-aligned
     * for the residence picker.
     */
    private String[] provinceNames = null;// 所有省的名称
    private String[] nativePlaceNames = null;//支持的省份
    private String[][] cityNames = null;// 各省的城市列表

    /**
     * These lists are static, so every instance shares them. Each must be filled before its picker
     * opens, because the OK cases read their length without a null check.
     */
    private static Integer[] birthYears = null;
    static CheckedOption[] weightOptions = null;
    static CheckedOption[] jobOptions = null;
    private static CheckedOption[] heightOptions = null;
    static CheckedOption[] incomeOptions = null;
    static CheckedOption[] hasCarOptions = null;//是否有车
    static CheckedOption[] hasHouseOptions = null;//住房
    static CheckedOption[] drinkingOptions = null;//婚姻
    static CheckedOption[] educationOptions = null;//教育
    static CheckedOption[] bloodOptions = null;//血型

    /**
     * Item rows open pickers and opinion screens only while this is true.
     */
    private boolean editable = false;// 是否处于编辑状态
    public AppHelper appHelper = AppHelper.getInstance();
    EditText nickname, height, qq, weixin;
    Uri imageUri = null;
    int[] centerLocation = new int[2];

    /**
     * This opens a dating detail screen. The id is sent as a String extra named "datingid".
     */
    class DatingClickListener implements View.OnClickListener {
        private int datingId;
        private String datingType;

        public DatingClickListener(int datingId, String datingType) {
            this.datingId = datingId;
            this.datingType = datingType;
        }

        @Override
        public void onClick(View view) {
            // Taps are dropped when AppUtils reports a fast repeat click or a blocked activity, so
            // rapid taps do not stack detail screens.
            if (!AppUtils.isFastClick() && !AppUtils.isClickBlocked(LaMyDetailsActivity.this.activity)) {
                // "1" 打开竞争约会详情，"0" 打开普通约会详情
                if ("1".equals(datingType)) {
                    Intent intent = new Intent(LaMyDetailsActivity.this.activity, LaMyDatingDetailCompetitionActivity.class);
                    intent.putExtra("datingid", "" + datingId);
                    LaMyDetailsActivity.this.activity.startActivity(intent);
                } else if ("0".equals(datingType)) {
                    Intent intent = new Intent(LaMyDetailsActivity.this.activity, LaMyDatingDetailNormalActivity.class);
                    intent.putExtra("datingid", "" + datingId);
                    LaMyDetailsActivity.this.activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * This is the single click handler for the profile rows, the picker's OK and cancel buttons,
     * the head image and the authentication rows.
     */
    @Override
    public void onClick(View v) {
        LaLog.info("dddd", "点击按钮");
        //在编辑框编辑状态，点击其他按钮，收起编辑键盘
        if (nickname.isFocused()) {
            nameRow.requestFocus();
            AppUtils.hideKeyboard(activity, nickname);
        }
        if (height.isFocused()) {
            introRow.requestFocus();
            AppUtils.hideKeyboard(activity, height);
        }
        if (qq.isFocused()) {
            phoneRow.requestFocus();
            AppUtils.hideKeyboard(activity, qq);
        }
        if (weixin.isFocused()) {
            emailRow.requestFocus();
            AppUtils.hideKeyboard(activity, weixin);
        }

        //正在编辑就可以点击条目进行编辑了
        if (editable == true || v.getId() == R.id.la_wheel_cancel || v.getId() == R.id.la_wheel_ok) {
            LaLog.info("dddd", "点击按钮111");
            switch (v.getId()) {
                case R.id.la_addr:
                case R.id.la_rl_addr:// 居住地
                    pickerType = 2;
                    pickerTitle.setText(getString(R.string.la_select_addr));
                    pickerContainer.setVisibility(View.VISIBLE);
                    // Listeners from an earlier picker are dropped before this picker sets
                    // adapters and positions. Otherwise the birthday listeners would rebuild the
                    // day wheel while other pickers move the first wheels, and each opening would
                    // stack another set of listeners.
                    removeAllWheelListeners();
                    // Unselected rows use 14 and the selected value 16. Each picker sets both
                    // again because the wheels are shared.
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelSecond.setItemTextSize(14);
                    wheelSecond.setValueTextSize(16);
                    wheelThird.setItemTextSize(14);
                    wheelThird.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.VISIBLE);
                    // Residence uses only province and city wheels, so the third wheel is hidden.
                    wheelThird.setVisibility(View.GONE);
                    initAreaPickers();
                    break;
                case R.id.la_age:
                case R.id.la_rl_age:// 生日
                    pickerTitle.setText(getString(R.string.la_select_birthday));
                    pickerType = 0;
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelSecond.setItemTextSize(14);
                    wheelSecond.setValueTextSize(16);
                    wheelThird.setItemTextSize(14);
                    wheelThird.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.VISIBLE);
                    wheelThird.setVisibility(View.VISIBLE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(birthYears));
                    wheelSecond.setAdapter(new ArrayWheelAdapter(
                            PrefsDataProvider.monthDays12));
                    // With no birthday yet the year wheel starts at birthYears.length - 8, the
                    // second wheel at index 5 and the day wheel at index 14 on the 30-item list.
                    // For example, with 60 years listed the year wheel opens at index 52.
                    // birthYears must hold at least 8 entries for this start position.
                    if ("请选择".equals(ageText.getText().toString())
                            || ageText.getText().toString().length() == 0) {
                        // The start position counts back from the end of the year list, not from
                        // its first entry.
                        wheelFirst.setCurrentItem(birthYears.length - 8);
                        wheelSecond.setCurrentItem(5);
                        wheelThird.setAdapter(new ArrayWheelAdapter(
                                PrefsDataProvider.monthDays30));
                        wheelThird.setCurrentItem(14);
                    } else {
                        // Text too short to hold a yyyy-MM-dd date leaves the case here. The day
                        // wheel keeps whatever list it had, and the change listeners below are not
                        // attached.
                        if (ageText.getText().toString().length() < 10) {
                            break;
                        }
                        // The label begins with the yyyy-MM-dd value that the OK handler formats,
                        // so its first 10 characters are the date. Anything after them is the
                        // constellation text.
                        String birth_star = ageText.getText().toString()
                                .substring(0, 10);
                        String[] dates = birth_star.split("-");
                        // Anything but three dash-separated parts resets all wheels to their first
                        // entry on the 31-day list. A non-numeric part, caught below, does the
                        // same.
                        if (dates.length == 3) {
                            try {
                                int year = Integer.parseInt(dates[0]);
                                int month = Integer.parseInt(dates[1]);
                                int date = Integer.parseInt(dates[2]);
                                // This assumes birthYears holds consecutive ascending years. If
                                // the list started at 1960, a stored 1990 would give index 30. A
                                // year outside the list gives an index outside the wheel's range.
                                int yearIndex = year - birthYears[0];
                                wheelFirst.setCurrentItem(yearIndex);
                                // Month wheel positions are the month minus one, so March is index
                                // 2.
                                wheelSecond.setCurrentItem(month - 1);
                                // The day list is rebuilt to fit the stored month, and a stored
                                // day beyond it is clamped to the list's last entry. For example,
                                // a stored 02-30 in a non-leap year selects the last item of the
                                // 28-day list.
                                if (month == 2) {
                                    // 闰年
                                    if (isLeapYear(year)) {
                                        wheelThird
                                                .setAdapter(new ArrayWheelAdapter(
                                                        PrefsDataProvider.monthDays29));
                                        if (date > PrefsDataProvider.monthDays29.length) {
                                            wheelThird
                                                    .setCurrentItem(PrefsDataProvider.monthDays29.length - 1);
                                        } else {
                                            wheelThird
                                                    .setCurrentItem(date - 1);
                                        }
                                    } else {
                                        wheelThird
                                                .setAdapter(new ArrayWheelAdapter(
                                                        PrefsDataProvider.monthDays28));
                                        if (date > PrefsDataProvider.monthDays28.length) {
                                            wheelThird
                                                    .setCurrentItem(PrefsDataProvider.monthDays28.length - 1);
                                        } else {
                                            wheelThird
                                                    .setCurrentItem(date - 1);
                                        }
                                    }
                                } else if (month == 1 || month == 3
                                        || month == 5 || month == 7
                                        || month == 8 || month == 10
                                        || month == 12) {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter(
                                                    PrefsDataProvider.monthDays31));

                                    if (date > PrefsDataProvider.monthDays31.length) {
                                        wheelThird
                                                .setCurrentItem(PrefsDataProvider.monthDays31.length - 1);
                                    } else {
                                        wheelThird
                                                .setCurrentItem(date - 1);
                                    }
                                } else {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter(
                                                    PrefsDataProvider.monthDays30));
                                    if (date > PrefsDataProvider.monthDays30.length) {
                                        wheelThird
                                                .setCurrentItem(PrefsDataProvider.monthDays30.length - 1);
                                    } else {
                                        wheelThird
                                                .setCurrentItem(date - 1);
                                    }
                                }
                            } catch (Exception e) {
                                wheelFirst.setCurrentItem(0);
                                wheelSecond.setCurrentItem(0);
                                wheelThird
                                        .setAdapter(new ArrayWheelAdapter(
                                                PrefsDataProvider.monthDays31));
                                wheelThird.setCurrentItem(0);
                            }
                        } else {
                            wheelFirst.setCurrentItem(0);
                            wheelSecond.setCurrentItem(0);
                            wheelThird
                                    .setAdapter(new ArrayWheelAdapter(
                                            PrefsDataProvider.monthDays31));
                            wheelThird.setCurrentItem(0);
                        }
                    }

                    // A year change only matters for February. The day list is rebuilt for leap or
                    // non-leap years, and the chosen day is kept or clamped. Nothing happens while
                    // the label still reads 请选择, so the day list is not adjusted for a first-time
                    // entry.
                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                            if (!"请选择".equals(ageText.getText().toString())) {
                                int year = birthYears[newValue];
                                int month = wheelSecond.getCurrentItem();
                                month = PrefsDataProvider.monthDays12[month];

                                int date = wheelThird.getCurrentItem();
                                // The current day is read through monthDays31 whichever day list
                                // the wheel shows. Positions are treated as day minus one,
                                // matching how the day wheel is positioned above.
                                date = PrefsDataProvider.monthDays31[date];

                                if (month == 2) {
                                    if (isLeapYear(year)) {
                                        wheelThird
                                                .setAdapter(new ArrayWheelAdapter(
                                                        PrefsDataProvider.monthDays29));
                                        if (date > PrefsDataProvider.monthDays29.length) {
                                            wheelThird
                                                    .setCurrentItem(PrefsDataProvider.monthDays29.length - 1);
                                        } else {
                                            wheelThird
                                                    .setCurrentItem(date - 1);
                                        }
                                    } else {
                                        wheelThird
                                                .setAdapter(new ArrayWheelAdapter(
                                                        PrefsDataProvider.monthDays28));
                                        if (date > PrefsDataProvider.monthDays28.length) {
                                            wheelThird
                                                    .setCurrentItem(PrefsDataProvider.monthDays28.length - 1);
                                        } else {
                                            wheelThird
                                                    .setCurrentItem(date - 1);
                                        }
                                    }
                                } else if (month == 1 || month == 3
                                        || month == 5 || month == 7 || month == 8
                                        || month == 10 || month == 12) {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter(
                                                    PrefsDataProvider.monthDays31));

                                    if (date > PrefsDataProvider.monthDays31.length) {
                                        wheelThird
                                                .setCurrentItem(PrefsDataProvider.monthDays31.length - 1);
                                    } else {
                                        wheelThird
                                                .setCurrentItem(date - 1);
                                    }

                                } else {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter(
                                                    PrefsDataProvider.monthDays30));
                                    if (date > PrefsDataProvider.monthDays30.length) {
                                        wheelThird
                                                .setCurrentItem(PrefsDataProvider.monthDays30.length - 1);
                                    } else {
                                        wheelThird
                                                .setCurrentItem(date - 1);
                                    }

                                }
                            }
                        }
                    });
                    // A month change rebuilds the day list to the new month's length and keeps the
                    // chosen day or clamps it. For example, day 31 moved to April selects the last
                    // item of the 30-day list. Like the year listener, this is skipped while the
                    // label reads 请选择.
                    wheelSecond.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                            if (!"请选择".equals(ageText.getText().toString())) {
                                int month = PrefsDataProvider.monthDays12[newValue];
                                int year = wheelFirst.getCurrentItem();
                                year = birthYears[year];

                                int date = wheelThird.getCurrentItem();
                                date = PrefsDataProvider.monthDays31[date];
                                if (month == 2) {
                                    if (isLeapYear(year)) {
                                        wheelThird
                                                .setAdapter(new ArrayWheelAdapter(
                                                        PrefsDataProvider.monthDays29));
                                        if (date > PrefsDataProvider.monthDays29.length) {
                                            wheelThird
                                                    .setCurrentItem(PrefsDataProvider.monthDays29.length - 1);
                                        } else {
                                            wheelThird
                                                    .setCurrentItem(
                                                            date - 1);
                                        }
                                    } else {
                                        wheelThird
                                                .setAdapter(new ArrayWheelAdapter(
                                                        PrefsDataProvider.monthDays28));
                                        if (date > PrefsDataProvider.monthDays28.length) {
                                            wheelThird
                                                    .setCurrentItem(PrefsDataProvider.monthDays28.length - 1);
                                        } else {
                                            wheelThird
                                                    .setCurrentItem(
                                                            date - 1);
                                        }
                                    }
                                } else if (month == 1 || month == 3
                                        || month == 5 || month == 7
                                        || month == 8 || month == 10
                                        || month == 12) {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter(
                                                    PrefsDataProvider.monthDays31));

                                    if (date > PrefsDataProvider.monthDays31.length) {
                                        wheelThird
                                                .setCurrentItem(PrefsDataProvider.monthDays31.length - 1);
                                    } else {
                                        wheelThird
                                                .setCurrentItem(date - 1);
                                    }

                                } else {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter(
                                                    PrefsDataProvider.monthDays30));
                                    if (date > PrefsDataProvider.monthDays30.length) {
                                        wheelThird
                                                .setCurrentItem(PrefsDataProvider.monthDays30.length - 1);
                                    } else {
                                        wheelThird
                                                .setCurrentItem(date - 1);
                                    }

                                }
                            }
                        }
                    });

                    wheelThird.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_rl_love_opinion: {
                    //恋爱观
                    final Intent intent = new Intent(activity, LaLoveOpinionActivity.class);
                    // The type 0 and the current code are passed, where -1 means none chosen. The
                    // result returns under request code 1006.
                    intent.putExtra("type", 0);
                    intent.putExtra("love_opinion", loveOpinionCode);
                    startActivityForResult(intent, 1006);
                }
                break;
                case R.id.la_rl_sex_opinion: {//性开放
                    final Intent intent = new Intent(activity, LaSexOpinionActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("sex_opinion", selectedSexOpinion);
                    // The result returns under request code 1007, and -1 means no sex opinion
                    // chosen yet.
                    startActivityForResult(intent, 1007);
                }
                break;
                case R.id.la_rl_dating_opinion: {// 初见方式
                    final Intent intent = new Intent(activity, LaDatingOpinionActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("dating_opinion", datingOpinionCode);
                    // The result returns under request code 1010, and -1 means no dating opinion
                    // chosen yet.
                    startActivityForResult(intent, 1010);
                }
                break;
                case R.id.la_native_place:
                case R.id.la_rl_native_place: {// 籍贯
                    pickerType = 17;
                    pickerTitle.setText(getString(R.string.la_select_native_place));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    // Native place is a single list, so only the first wheel is shown.
                    wheelSecond.setVisibility(View.GONE);//二级
                    wheelThird.setVisibility(View.GONE);//三级
                    initSingleValuePicker();
                }
                break;
                case R.id.la_userinfo_head:// 头像
                case R.id.la_userinfo_head_empty:
                    showHeadPicDialog();
                    break;
                case R.id.la_wheel_cancel:
                    // Cancel writes nothing back, so labels and stored indices keep their previous
                    // values.
                    pickerType = -1;
                    removeAllWheelListeners();
                    pickerContainer.setVisibility(View.GONE);
                    break;
                case R.id.la_wheel_ok:
                    // Each OK case closes the panel and resets pickerType only when its index
                    // check passes. Otherwise the picker stays open for another choice.
                    removeAllWheelListeners();
                    switch (pickerType) {
                        case 2:// 居住地
                            final int provinceIndex = wheelFirst.getCurrentItem();
                            final int cityIndex = wheelSecond.getCurrentItem();
                            // The residence label is written as the province, a space, then the
                            // city. The two wheel indices must address cityNames[province][city],
                            // so the city wheel has to list the chosen province's cities.
                            addressText.setText(provinceNames[provinceIndex] + " " + cityNames[provinceIndex][cityIndex]);
                            pickerContainer.setVisibility(View.GONE);
                            pickerType = -1;
                            if (hasUnsavedChanges()) {
                                rightButtonText.setText(R.string.la_save);
                            } else {
                                rightButtonText.setText(R.string.la_edit);
                            }
                            break;
                        case 0:// 生日
                            try {
                                // A year index past the list returns from onClick. The panel stays
                                // open, pickerType is unchanged, and the listeners are already
                                // removed.
                                if (wheelFirst.getCurrentItem() >= birthYears.length) {
                                    return;
                                }
                                final int year = birthYears[wheelFirst.getCurrentItem()];
                                final int month = PrefsDataProvider.monthDays12[wheelSecond
                                        .getCurrentItem()];
                                // The day index is read through monthDays31 whichever day list is
                                // shown. Index i becomes the same day number as on the 28, 29 or
                                // 30 item lists.
                                final int date = PrefsDataProvider.monthDays31[wheelThird
                                        .getCurrentItem()];
                                // Month and day are zero-padded, so a four-digit year gives a
                                // 10-character date. For example, 1990, 3 and 7 give 1990-03-07.
                                // Reading the label back for the birthday picker depends on this
                                // width.
                                final String value = year
                                        + "-"
                                        + (month < 10 ? "0" + month : month)
                                        + "-"
                                        + (date < 10 ? "0" + date : date);

                                try {
                                    // The label is the la_birth_star format filled with the date
                                    // and its constellation from AppUtils. If formatting throws,
                                    // the label falls back to user.getAuthor().
                                    ageText.setText(String.format(ResourceText
                                                    .getString(R.string.la_birth_star), value,
                                            AppUtils.getConstellation(value)));
                                } catch (Exception e) {
                                    ageText.setText(user.getAuthor());
                                }

                            } catch (final Exception e) {
                                // Any other failure while reading the birthday wheels shows the
                                // please-select text. The button and panel are still updated
                                // below.
                                ageText.setText(getString(R.string.la_please_select));
                            }
                            if (hasUnsavedChanges()) {
                                rightButtonText.setText(R.string.la_save);
                            } else {
                                rightButtonText.setText(R.string.la_edit);
                            }
                            pickerContainer.setVisibility(View.GONE);
                            pickerType = -1;
                            break;
                        case 17:// 籍贯
                            // The native place index must stay below nativePlaceNames.length, or
                            // the picker stays open.
                            heightIndex = wheelFirst.getCurrentItem();
                            if (heightIndex < nativePlaceNames.length) {
                                nativePlaceText.setText(nativePlaceNames[heightIndex]);
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        case 1:// 身高
                            if (wheelFirst.getCurrentItem() < heightOptions.length) {
                                // heightValue keeps only the number, so "175cm" gives "175". The
                                // label keeps the suffix.
                                heightValue = heightOptions[wheelFirst
                                        .getCurrentItem()].getText().replace("cm",
                                        "");
                                heightText
                                        .setText(heightOptions[wheelFirst
                                                .getCurrentItem()].getText());
                                // Closing happens only inside the index check, so an out-of-range
                                // index leaves the picker open.
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        case 3:// 学历
                            educationIndex = wheelFirst.getCurrentItem();
                            if (educationIndex < educationOptions.length) {
                                // For order 1 the 请选择 entry is refused with a toast. The break
                                // leaves the inner switch with the picker still open and the right
                                // button untouched.
                                if (user.getOrder() == 1) {
                                    if ("请选择".equals(educationOptions[educationIndex]
                                            .getText())) {
                                        toastUtil.show("学历不能为默认哦~", 0);
                                        break;
                                    } else {
                                        educationText
                                                .setText(educationOptions[educationIndex]
                                                        .getText());
                                        pickerContainer.setVisibility(View.GONE);
                                        pickerType = -1;
                                    }
                                } else {
                                    educationText
                                            .setText(educationOptions[educationIndex]
                                                    .getText());
                                    pickerContainer.setVisibility(View.GONE);
                                    pickerType = -1;
                                }
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        case 12:// 体重
                            // The weight index is stored in genderCode, and the weight picker
                            // reopens at that index.
                            genderCode = wheelFirst.getCurrentItem();
                            if (genderCode < weightOptions.length) {
                                weightText.setText(weightOptions[genderCode].getText());
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        case 13:// 血型
                            // The blood type index is stored in ageCode.
                            ageCode = wheelFirst.getCurrentItem();
                            if (ageCode < bloodOptions.length) {
                                bloodText.setText(bloodOptions[ageCode].getText());
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                            }
                            break;
                        case 14:// 职业
                            heightCode = wheelFirst.getCurrentItem();
                            if (heightCode < jobOptions.length) {
                                jobText.setText(jobOptions[heightCode].getText());
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;

                        case 4:// 收入
                            childrenCode = wheelFirst.getCurrentItem();
                            if (childrenCode < incomeOptions.length) {
                                // As with education, order 1 may not confirm the 请选择 income entry.
                                // The picker stays open after the toast.
                                if (user.getOrder() == 1) {
                                    if ("请选择".equals(incomeOptions[childrenCode].getText())) {
                                        toastUtil.show("收入不能为默认哦~", 0);
                                        break;
                                    } else {
                                        incomeText.setText(incomeOptions[childrenCode]
                                                .getText());
                                        pickerContainer.setVisibility(View.GONE);
                                        pickerType = -1;
                                    }
                                } else {
                                    incomeText.setText(incomeOptions[childrenCode]
                                            .getText());
                                    pickerContainer.setVisibility(View.GONE);
                                    pickerType = -1;
                                }
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        case 5:// 是否有车
                            hasCarIndex = wheelFirst.getCurrentItem();
                            if (hasCarIndex < hasCarOptions.length) {
                                hasCarText.setText(hasCarOptions[hasCarIndex]
                                        .getText());
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        case 6:// 住房
                            hasHouseIndex = wheelFirst.getCurrentItem();
                            if (hasHouseIndex < hasHouseOptions.length) {
                                hasHouseText.setText(hasHouseOptions[hasHouseIndex]
                                        .getText());
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }

                            break;
                        case 7:// 婚姻
                            drinkingCode = wheelFirst.getCurrentItem();
                            if (drinkingCode < drinkingOptions.length) {
                                marriageText.setText(drinkingOptions[drinkingCode]
                                        .getText());
                                pickerContainer.setVisibility(View.GONE);
                                pickerType = -1;
                                if (hasUnsavedChanges()) {
                                    rightButtonText.setText(R.string.la_save);
                                } else {
                                    rightButtonText.setText(R.string.la_edit);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.la_rl_job:// 职业
                case R.id.la_job:
                    pickerType = 14;
                    pickerTitle.setText(getString(R.string.la_select_job));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(jobOptions));
                    if (jobText.getText().toString().length() == 0
                            || "请选择".equals(jobText.getText().toString())) {
                        wheelFirst.setCurrentItem(0);
                    } else {
                        try {
                            // A negative index from getJobIndex, or an exception from it, puts the
                            // wheel on the first entry.
                            heightCode = AppUtils.getJobIndex(jobText.getText()
                                    .toString());
                            if (heightCode >= 0) {
                                wheelFirst.setCurrentItem(heightCode);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }
                        } catch (final Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }
                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_rl_weight:// 体重
                case R.id.la_weight:
                    pickerType = 12;
                    pickerTitle.setText(getString(R.string.la_select_weight));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(weightOptions));
                    if ("请选择".equals(weightText.getText().toString())
                            || weightText.getText().toString().length() == 0) {
                        // With no weight yet, order 1 starts at 66-70kg and order 2 at 46-50kg.
                        // Any other order leaves the wheel at its current position.
                        if (user.getOrder() == 1) {
                            wheelFirst.setCurrentItem(AppUtils.getWeightIndex(
                                    "66-70kg"));
                        } else {
                            if (user.getOrder() == 2) {
                                wheelFirst.setCurrentItem(AppUtils.getWeightIndex(
                                        "46-50kg"));
                            }
                        }
                    } else {
                        // An existing weight reopens at genderCode, the index last confirmed on
                        // this screen (0 until then). It is not looked up from the label text the
                        // way the other pickers do.
                        wheelFirst.setCurrentItem(genderCode);
                    }
                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_rl_blod:// 血型
                case R.id.la_blod:// 血型
                    pickerType = 13;
                    pickerTitle.setText(getString(R.string.la_select_blod));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(bloodOptions));
                    if ("请选择".equals(bloodText.getText().toString())
                            || bloodText.getText().toString().length() == 0) {
                        wheelFirst.setCurrentItem(0);
                    } else {
                        try {
                            ageCode = AppUtils.getBloodIndex(bloodText
                                    .getText().toString());
                            if (ageCode >= 0) {
                                wheelFirst.setCurrentItem(ageCode);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }
                        } catch (final Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }

                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_rl_marriage:// 婚姻
                case R.id.la_marriage:
                    pickerType = 7;
                    pickerTitle.setText(getString(R.string.la_select_marriage));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(
                            drinkingOptions));
                    if ("请选择".equals(marriageText.getText().toString())
                            || marriageText.getText().toString().length() == 0) {
                        wheelFirst.setCurrentItem(0);
                    } else {
                        try {
                            drinkingCode = AppUtils.getMarriageIndex(marriageText
                                    .getText().toString());
                            if (drinkingCode >= 0) {
                                wheelFirst.setCurrentItem(drinkingCode);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }
                        } catch (final Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }

                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_hashouse:// 住房情况
                case R.id.la_rl_hashouse:
                    pickerType = 6;
                    pickerTitle.setText(getString(R.string.la_select_hashouse));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(
                            hasHouseOptions));
                    if ("请选择".equals(hasHouseText.getText().toString())
                            || hasHouseText.getText().toString().length() == 0) {
                        wheelFirst.setCurrentItem(0);
                    } else {
                        try {
                            hasHouseIndex = AppUtils.getHouseIndex(hasHouseText
                                    .getText().toString());
                            if (hasHouseIndex >= 0) {
                                wheelFirst.setCurrentItem(hasHouseIndex);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }
                        } catch (final Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }
                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_hascar:// 是否有车
                case R.id.la_rl_hascar:
                    pickerType = 5;
                    pickerTitle.setText(getString(R.string.la_select_hascar));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(hasCarOptions));
                    if ("请选择".equals(hasCarText.getText().toString())
                            || hasCarText.getText().toString().length() == 0) {
                        wheelFirst.setCurrentItem(0);
                    } else {
                        try {
                            hasCarIndex = AppUtils.getCarIndex(hasCarText
                                    .getText().toString());
                            if (hasCarIndex >= 0) {
                                wheelFirst.setCurrentItem(hasCarIndex);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }
                        } catch (final Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }

                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_rl_education:
                case R.id.la_education:
                    pickerType = 3;
                    pickerTitle
                            .setText(getString(R.string.la_select_education));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(
                            educationOptions));
                    if (educationText.getText().toString().length() == 0
                            || "请选择".equals(educationText.getText().toString())) {
                        // With no education yet the wheel starts at the 本科 entry.
                        wheelFirst.setCurrentItem(AppUtils.getEducationIndex(
                                "本科"));
                    } else {
                        try {
                            educationIndex = AppUtils.getEducationIndex(educationText
                                    .getText().toString());
                            if (educationIndex >= 0) {
                                wheelFirst.setCurrentItem(educationIndex);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }

                        } catch (final Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }

                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;
                case R.id.la_rl_income:// 收入
                case R.id.la_income:
                    pickerType = 4;
                    pickerTitle.setText(getString(R.string.la_select_income));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(incomeOptions));
                    if (incomeText.getText().toString().length() == 0
                            || "请选择".equals(incomeText.getText().toString())) {
                        // With no income yet, order 1 starts at 1万-2万元 and order 2 at 5千-1万元.
                        // Other orders leave the wheel where it was.
                        if (user.getOrder() == 1) {
                            wheelFirst.setCurrentItem(AppUtils.getIncomeIndex(
                                    "1万-2万元"));
                        } else {
                            if (user.getOrder() == 2) {
                                wheelFirst.setCurrentItem(AppUtils.getIncomeIndex(
                                        "5千-1万元"));
                            }
                        }
                    } else {
                        try {
                            childrenCode = AppUtils.getIncomeIndex(incomeText
                                    .getText().toString());
                            if (childrenCode >= 0) {
                                wheelFirst.setCurrentItem(childrenCode);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }

                        } catch (final Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }

                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;

                case R.id.la_height:
                case R.id.la_rl_height:
                    pickerType = 1;
                    pickerTitle.setText(getString(R.string.la_select_height));
                    pickerContainer.setVisibility(View.VISIBLE);
                    removeAllWheelListeners();
                    wheelFirst.setItemTextSize(14);
                    wheelFirst.setValueTextSize(16);
                    wheelFirst.setVisibility(View.VISIBLE);
                    wheelSecond.setVisibility(View.GONE);
                    wheelThird.setVisibility(View.GONE);
                    wheelFirst.setAdapter(new ArrayWheelAdapter(heightOptions));
                    if (heightText.getText().toString().length() == 0
                            || "请选择".equals(heightText.getText().toString())) {
                        // With no height yet, order 1 starts at 175cm and order 2 at 165cm. A -1
                        // lookup falls back to the first entry, and other orders leave the wheel
                        // unmoved.
                        if (user.getOrder() == 1) {
                            int h = AppUtils.getHeightIndex("175cm");
                            if (h != -1) {
                                wheelFirst.setCurrentItem(h);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }
                        } else {
                            if (user.getOrder() == 2) {
                                int h = AppUtils.getHeightIndex("165cm");
                                if (h != -1) {
                                    wheelFirst.setCurrentItem(h);
                                } else {
                                    wheelFirst.setCurrentItem(0);
                                }
                            }
                        }
                    } else {
                        try {
                            LaLog.info("coco", "身高-->" + heightText.getText().toString());
                            int h = AppUtils.getHeightIndex(heightText.getText().toString());
                            LaLog.info("coco", "身高index-->" + h);
                            // The looked-up index is checked against the list length as well as
                            // against negative values before it is applied.
                            if (h >= 0 && h < heightOptions.length) {
                                wheelFirst.setCurrentItem(h);
                            } else {
                                wheelFirst.setCurrentItem(0);
                            }
                        } catch (Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }
                    wheelFirst.addChangingListener(new OnWheelChangedListener() {
                        @Override
                        public void onChanged(WheelView wheel, int oldValue,
                                                  int newValue) {
                        }
                    });
                    break;

                case R.id.la_rl_card:// 身份认证
                    PrefsDataProvider.getPrefStringOrDefault(activity, "PREFS_INTERIOR_ID_CARD_STATUS", "-1");
                    startActivity(new Intent(activity,
                            LaIdentityAuthorityActivity.class));
                    break;
                case R.id.la_rl_video:
                    // Video status -1, the default when unset, opens the guide. Status 2 opens the
                    // player only when a video URL is stored, otherwise the guide. Statuses 0 and
                    // 1 open the player, and any other value does nothing.
                    if (user != null) {
                        int status = PrefsDataProvider.getPrefIntOrDefault(activity,
                                "PREFS_INTERIOR_VIDEO_STATUS", -1);
                        if (status == -1) {
                            Intent intent = new Intent(activity, LaVideoAuthenticateGuideAct.class);
                            intent.putExtra("frompage", "16003");
                            startActivity(intent);
                        } else if (status == 2) {
                            final String vurl = PrefsDataProvider.getPrefString(activity, "PREFS_AUTHENTICATE_VIDEO_URL");
                            // With no stored URL the guide is shown, and onClick returns at once.
                            if (TextUtils.isEmpty(vurl)) {
                                Intent intent = new Intent(activity, LaVideoAuthenticateGuideAct.class);
                                intent.putExtra("frompage", "16003");
                                startActivity(intent);
                                return;
                            }

                            Intent intent = new Intent(activity, LaVideoViewActivity.class);
                            intent.putExtra("frompage", "16003");
                            startActivity(intent);
                        } else if (status == 0) {
                            Intent intent = new Intent(activity, LaVideoViewActivity.class);
                            intent.putExtra("frompage", "16003");
                            startActivity(intent);
                        } else if (status == 1) {
                            Intent intent = new Intent(activity, LaVideoViewActivity.class);
                            intent.putExtra("frompage", "16003");
                            startActivity(intent);
                        }
                    } else {
                        // Without user info no video screen is opened, only this toast.
                        toastUtil.show("对不起，您的用户信息不存在");
                    }
                    break;
                case R.id.la_rl_car:// 车辆认证
                    String carAuthorityStatus = PrefsDataProvider.getPrefStringOrDefault(activity,
                            "PREFS_INTERIOR_CAR_STATUS", "-1");
                    LaLog.info("car", "汽车审核状态-->" + carAuthorityStatus);
                    LaLog.info("car", "汽车车牌-->"
                            + PrefsDataProvider.getPrefStringOrDefault(activity,
                            "PREFS_INTERIOR_CAR_BRAND", ""));
                    LaLog.info("car", "汽车审核中车牌-->"
                            + PrefsDataProvider.getPrefStringOrDefault(activity,
                            "PREFS_INTERIOR_CAR_BRAND_REVIEW", ""));
                    // Car status "0" reuses the brand under review and "1" the approved brand.
                    // Both reopen authentication with reauthority set. Any other status, including
                    // the default "-1", starts from brand selection.
                    if ("0".equals(carAuthorityStatus)
                            || "1".equals(carAuthorityStatus)) {
                        String brand = "";
                        if ("0".equals(carAuthorityStatus)) {
                            brand = PrefsDataProvider.getPrefStringOrDefault(activity,
                                    "PREFS_INTERIOR_CAR_BRAND_REVIEW", "");
                        } else if ("1".equals(carAuthorityStatus)) {
                            brand = PrefsDataProvider.getPrefStringOrDefault(activity,
                                    "PREFS_INTERIOR_CAR_BRAND", "");
                        }
                        Intent intent = new Intent(activity, LaCarAuthorityActivity.class);
                        intent.putExtra("brand", brand);
                        intent.putExtra("reauthority", true);//重新认证
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(activity, LaSelectBrandActivity.class));
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
