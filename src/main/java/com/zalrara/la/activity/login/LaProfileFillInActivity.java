/*
 * Collects a new user's registration profile: nickname, birth date, height and region, plus
 * education and income when the stored la_reg_sex is 1. A single picker dialog with up to three
 * wheels serves every field. Tapping a field sets switch_type, repositions the wheels and attaches
 * change listeners. The OK button then reads the wheels according to switch_type, shows the value
 * and saves it under a la_reg_* preference key. On entry, initViews restores earlier saved values.
 * The region can also be filled from an IP lookup whose result arrives through IpLocateReceiver
 * and handleDelayedMessage.
 */
package com.zalrara.la.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.la.base.activity.LaBaseActivity;
import com.zalrara.la.base.dataprovider.AppConstants2;
import com.zalrara.la.base.dataprovider.PrefsDataProvider;
import com.zalrara.la.base.util.AppHelper;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.view.widgets.WheelView;
import com.ralnetia.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import json.JsonObject;
import app.util.AppUtils;
import app.util.BizUtil;
import app.util.JsonUtils;
import app.util.Logger;
import wheel.ArrayWheelAdapter;
import wheel.OnWheelChangedListener;

public class LaProfileFillInActivity extends LaBaseActivity implements View.OnClickListener {

    /**
     * Registered in onCreate for the IP-locate action and unregistered in onDestroy.
     */
    private IpLocateReceiver receiver = new IpLocateReceiver();
    private LinearLayout wheelDialog;
    private WheelView wheelFirst;
    private WheelView wheelSecond;
    private WheelView wheelThird;
    private int currentPosition;
    private ImageView wheelOk;
    private ImageView wheelCancel;
    private LinearLayout ll_fillprofile;
    private EditText et_nickname;
    private TextView tv_age;
    private TextView tv_height;
    private TextView tv_addr;
    private TextView tv_education;
    private TextView tv_income;
    private Button ensure;
    private TextView wheel_hint_text;
    private RelativeLayout rl_education;
    private RelativeLayout rl_income;
    private RelativeLayout rl_nickname;
    /**
     * Tells which picker is open: -1 none, 0 birth date, 1 height, 2 region, 3 education, 4
     * income. The OK handler branches on it and sets it back to -1, and the date listeners do
     * nothing unless it is 0.
     */
    private int switch_type = -1;
    private static final String TAG = "LaProfileFillInActivity";
    private int defaultCount = 1;
    private int five_room = 1;
    /**
     * Filled in onCreate with the selectable birth years, in ascending order. The date picker maps
     * a year to its wheel position by subtracting years[0].
     */
    private static Integer[] years = null;
    private static final char app_log_string_flag_1 = 1;
    private static final char app_log_string_flag_2 = 2;
    /**
     * Position of the chosen education in educations. It is used both to restore the label and to
     * reopen the picker on the same item.
     */
    private int edu_index = 0;
    private int income_index = 0;
    /**
     * Position in heights of the chosen height. It is restored in initViews from the saved height
     * text and clamped to 0 when that text is not found.
     */
    private int height_index = 0;
    private static CheckedOption[] educations = null;
    private static CheckedOption[] heights = null;
    private static CheckedOption[] incomes = null;
    /**
     * Province and city positions used by the region picker and written by its wheel listeners.
     * city_index is always read relative to cities[province_index].
     */
    private int province_index = 0;
    private int city_index = 0;
    private int sex = 0;
    private String[] provinces = null;
    private String[][] cities = null;
    private String[][][] areas = null;
    /**
     * setData rebuilds the province and city wheels from tv_addr only while this is true.
     */
    boolean beenFirstIn = true;
    public AppHelper appHelper = AppHelper.getInstance();
    /**
     * Indices resolved from the IP-located province and city, or -1 when that lookup failed or
     * matched nothing.
     */
    private int province_index_current = -1;
    private int city_index_current = -1;
    /**
     * Keeps onCreate and applyStoredLocation from both asking for an IP lookup, so at most one
     * request is made from this screen.
     */
    private boolean ipLocateRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.la_fillin_profile);// 定义了一个布局的文件
        findTitleViews();
        titleText.setText(R.string.la);
        setLeftButtonIcon(R.drawable.la_back_new);

        // The region tables are parallel arrays: cities[p] lists the cities of provinces[p].
        // applyStoredLocation and setData index into them, so they must be loaded before either
        // runs.
        provinces = appHelper.getProvinces();
        cities = appHelper.getCities();
        areas = appHelper.getDistricts();
        // 初始化界面资源
        initViews();
        // If the server config holds no income ranges, the cached config is cleared, a resync is
        // requested, a network error toast is shown and the screen closes. finish() does not end
        // this method, so the steps below still run.
        if (AppUtils.getIncomeRangeCount(activity) <= 0) {
            PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
            BizUtil.getInstance().syncServerConfig(activity);
            activityHelper.showToast("对不起，网络连接失败");
            finish();
        }
        if (AppUtils.getEducationCount(activity) <= 0) {
            PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
            BizUtil.getInstance().syncServerConfig(activity);
            activityHelper.showToast("对不起，网络连接失败");
            finish();
        }
        if (AppUtils.getHeightRangeCount(activity) <= 0) {
            PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
            BizUtil.getInstance().syncServerConfig(activity);
            activityHelper.showToast("对不起，网络连接失败");
            finish();
        }

        // Here the option lists are read again. An empty list of any of the three triggers the
        // same clear, resync, toast and finish sequence as the count checks above.
        incomes = PrefsDataProvider.getInstance().getIncomeOptions();
        educations = PrefsDataProvider.getInstance().getEducationOptions();
        heights = PrefsDataProvider.getInstance().getHeightOptions();
        if (incomes.length <= 0 || educations.length <= 0 || heights.length <= 0) {
            PrefsDataProvider.setPrefString(activity, "LA_APPSERVER_DEFAULT_CONFIG", "");
            BizUtil.getInstance().syncServerConfig(activity);
            activityHelper.showToast("对不起，网络连接失败");
            finish();
        }
        // Offers birth years from 70 years ago up to 18 years ago. For a current year Y, startYear
        // is Y-70 and endYear is Y-18, so count is 53 with years[0] = Y-70 and years[52] = Y-18.
        Calendar c = Calendar.getInstance();
        int startYear = (c.get(Calendar.YEAR) - 70);
        int endYear = (c.get(Calendar.YEAR) - 18);
        int count = endYear - startYear + 1;
        years = new Integer[count];
        for (int i = 0; i < count; i++) {
            years[i] = startYear + i;
        }

        // The receiver is registered before the lookup is requested, so the result broadcast
        // cannot arrive before anything is listening for it.
        AppUtils.registerAppReceiver(this, receiver, new IntentFilter("com.ralnetia.action_la_ip_locate"));
        // 是否已经获取到IP定位信息
        if(TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity, "la_reg_location_province"))) {
            // No province has been cached yet, so a lookup is requested for the stored id.
            // Otherwise the cached location is applied at once. Because this happens after
            // initViews, it replaces any region restored from la_reg_addr.
            ipLocateRequested = true;
            BizUtil.getInstance().
                    locateIp(activity, PrefsDataProvider.getPrefString(activity, "PREFS_ID_OF_LA"));
        } else {
            applyStoredLocation();
        }
    }
    /**
     * 应用已经获取的IP定位信息
     */
    private void applyStoredLocation() {
        try {
            // Reads the province and city cached by IpLocateReceiver, falling back to empty
            // strings so the index lookups get non-null text.
            String province = PrefsDataProvider.getPrefStringOrDefault(activity,
                    "la_reg_location_province", "");
            String city = PrefsDataProvider.getPrefStringOrDefault(activity,
                    "la_reg_location_city", "");
            // When the province name is not found, the index stays -1 and a new IP lookup is
            // requested unless one was already requested. The array access a few lines down then
            // throws, and the catch resets all four indices to their defaults.
            province_index_current = AppUtils.getProvinceIndex(province);
            // 未定位到省份，提交定位请求
            if (province_index_current == -1 && !ipLocateRequested) {
                ipLocateRequested = true;
                BizUtil.getInstance().
                        locateIp(activity, PrefsDataProvider.getPrefString(activity, "PREFS_ID_OF_LA"));
            }
            Logger.info("iscity", "省份下标-->" + province_index_current);
            // 查询城市下标
            city_index_current = AppUtils.getCityIndex(province_index_current, city);
            Logger.info("iscity", "城市下标-->" + city_index_current);
            // 填充省份和城市
            tv_addr.setText(provinces[province_index_current] + "|"
                    + cities[province_index_current][city_index_current == -1 ? 0 : city_index_current]);
            // The same "province|city" text is saved as la_reg_addr. setData later splits it on
            // "|" to reposition the region wheels, and initViews shows it on the next visit.
            PrefsDataProvider.setPrefString(activity, "la_reg_addr", provinces[province_index_current] + "|"
                    + cities[province_index_current][city_index_current == -1 ? 0 : city_index_current]);
            // These indices are copied into the picker state so that the region wheels open on the
            // located place.
            province_index = province_index_current;
            city_index = city_index_current == -1 ? 0 : city_index_current;
        } catch (Exception e) {
            // Any failure, including a province index of -1, clears the located indices. The
            // picker then starts at the first province and city.
            province_index_current = -1;
            city_index_current = -1;
            province_index = 0;
            city_index = 0;
        }
    }

    private void initViews() {
        // Binds the views, restores the la_reg_* values saved on an earlier visit and wires the
        // click listeners. It must run before anything touches the views.
        et_nickname = (EditText) findViewById(R.id.la_nickname);
        ensure = (Button) findViewById(R.id.la_profile_fillin_ensure);
        tv_age = (TextView) findViewById(R.id.la_age);
        tv_height = (TextView) findViewById(R.id.la_height);
        tv_addr = (TextView) findViewById(R.id.la_addr);
        tv_education = (TextView) findViewById(R.id.la_education);
        tv_income = (TextView) findViewById(R.id.la_income);
        wheelDialog = (LinearLayout) findViewById(R.id.la_ll_wheelview_dialog);
        ll_fillprofile = (LinearLayout) findViewById(R.id.la_fillprofile_ll);

        // Saved values are only shown when non-empty. Otherwise the layout's placeholder text
        // stays, and the confirm checks treat that text as "not selected".
        if (!TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity, "la_reg_nick"))) {
            et_nickname.setText(PrefsDataProvider.getPrefString(activity, "la_reg_nick"));
        }
        if (!TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity, "la_reg_birth"))) {
            tv_age.setText(PrefsDataProvider.getPrefString(activity, "la_reg_birth"));
        }
        if (!TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity, "la_reg_height"))) {
            tv_height.setText(PrefsDataProvider.getPrefString(activity, "la_reg_height"));
            try {
                // The height is saved as its display text, so its wheel position is recovered by
                // looking that text up. Not found (-1) becomes 0, and a thrown exception leaves
                // height_index at its last value.
                height_index = AppUtils.getHeightIndex(PrefsDataProvider.getPrefString(activity, "la_reg_height"));
                if (height_index == -1) {
                    height_index = 0;
                }
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(PrefsDataProvider.getPrefString(activity, "la_reg_addr"))) {
            tv_addr.setText(PrefsDataProvider.getPrefString(activity, "la_reg_addr"));
        }
        wheelOk = (ImageView) findViewById(R.id.la_wheel_ok);
        wheelCancel = (ImageView) findViewById(R.id.la_wheel_cancel);
        wheel_hint_text = (TextView) findViewById(R.id.la_wheel_hint);
        wheelFirst = (WheelView) findViewById(R.id.la_wheel_first);
        wheelSecond = (WheelView) findViewById(R.id.la_wheel_second);
        wheelThird = (WheelView) findViewById(R.id.la_wheel_third);

        tv_age.setOnClickListener(this);
        tv_height.setOnClickListener(this);
        tv_addr.setOnClickListener(this);
        wheelCancel.setOnClickListener(this);
        wheelOk.setOnClickListener(this);
        wheel_hint_text.setOnClickListener(this);
        rl_education = (RelativeLayout) findViewById(R.id.la_rl_education);
        rl_income = (RelativeLayout) findViewById(R.id.la_rl_income);
        rl_nickname = (RelativeLayout) findViewById(R.id.la_rl_nickname);
        // Any focus change on the nickname field hides the picker dialog, so the keyboard and the
        // wheels are not shown together.
        et_nickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                wheelDialog.setVisibility(View.GONE);
            }
        });
        // On the Done key, the keyboard is hidden and focus moves to the nickname row. Other
        // actions return false and keep their default handling.
        et_nickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handleReturn = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 隐藏系统键盘
                    imm.hideSoftInputFromWindow(et_nickname.getWindowToken(), 0);
                    rl_nickname.requestFocus();
                    handleReturn = true;
                }
                return handleReturn;
            }
        });

        // The option arrays are static; they are loaded here for the restore step and assigned
        // again in onCreate after initViews runs. The null checks keep this restore step from
        // throwing if they could not be loaded.
        if (PrefsDataProvider.getPrefInt(activity, "la_reg_sex") == 1) {
            educations = PrefsDataProvider.getInstance().getEducationOptions();
            incomes = PrefsDataProvider.getInstance().getIncomeOptions();
            rl_education.setVisibility(View.VISIBLE);
            rl_income.setVisibility(View.VISIBLE);
            // Education and income are saved as integer option keys, with -1 meaning nothing
            // saved. The get*Index calls map a key back to a position, and -1 there leaves the
            // placeholder text in place.
            int tempEdu = PrefsDataProvider.getPrefIntOrDefault(activity, "la_reg_edu", -1);
            if (educations != null && tempEdu > -1) {
                int edu_index_current = AppUtils.getEducationIndex(tempEdu);
                if (edu_index_current > -1) {
                    tv_education.setText(educations[edu_index_current].getValue());
                    edu_index = edu_index_current;
                }
            }
            int tempIncome = PrefsDataProvider.getPrefIntOrDefault(activity, "la_reg_income", -1);
            if (incomes != null && tempIncome > -1) {
                int income_index_current = AppUtils
                        .getIncomeIndex(tempIncome);
                if(income_index_current > -1) {
                    tv_income.setText(incomes[income_index_current].getValue());
                    income_index = income_index_current;
                }
            }
            // Click listeners for education and income are only attached in this branch. The
            // hidden rows for other sex values therefore never open a picker.
            tv_education.setOnClickListener(this);
            tv_income.setOnClickListener(this);
        } else {
            rl_education.setVisibility(View.GONE);
            rl_income.setVisibility(View.GONE);
        }
        ensure.setOnClickListener(this);
        // The dialog container gets this activity as its listener as well. onClick has no case for
        // its id, so a tap on it only triggers the keyboard-hiding step at the top of onClick.
        wheelDialog.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leads to LaLabelSelectActivity and closes this screen rather than just
        // finishing it. The test uses the event's key code, not the keyCode parameter.
        boolean handled = false;
        // 用返回键取消
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, LaLabelSelectActivity.class);
            startActivity(intent);
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        // For any click, a focused nickname field first gives focus to its row and hides the soft
        // keyboard, so opening a picker never leaves the keyboard over it.
        if (et_nickname.isFocused()) {
            rl_nickname.requestFocus();
            AppUtils.hideSoftInput(activity, et_nickname);
        }
        switch (v.getId()) {
            case R.id.la_profile_fillin_ensure:// 确定
                // Checks run in order, and each failure shows a toast and breaks out with nothing
                // more done. A trimmed-empty nickname is rejected first, then a display length
                // over 12, then emoji.
                if (TextUtils.isEmpty(et_nickname.getText().toString().trim())) {
                    activityHelper.showToast(getString(R.string.la_nickname_empty), Toast.LENGTH_SHORT);
                    break;
                } else {
                    // 检测昵称长度
                    if (AppUtils.getDisplayLength(et_nickname.getText().toString()) > 12) {
                        activityHelper.showToast(getString(R.string.la_nickname_too_long), Toast.LENGTH_SHORT);
                        break;
                    }
                    // 检测是否包含表情符号
                    if (AppUtils.containsEmoji(et_nickname.getText().toString())) {
                        activityHelper.showToast(getString(R.string.la_nickname_expression), Toast.LENGTH_SHORT);
                        break;
                    }
                    // The nickname is saved as soon as it passes its own checks, before the other
                    // fields are checked. It is therefore kept even if a later check stops the
                    // confirm.
                    PrefsDataProvider.setPrefString(activity, "la_reg_nick", et_nickname.getText().toString());
                }
                // A field counts as unset while its text equals the la_please_select string, that
                // is, while it still shows the placeholder.
                if (tv_age.getText().toString().equals(getString(R.string.la_please_select))) {
                    activityHelper.showToast(getString(R.string.la_select_birthday), Toast.LENGTH_SHORT);
                    break;
                }
                if (tv_height.getText().toString().equals(getString(R.string.la_please_select))) {
                    activityHelper.showToast(getString(R.string.la_select_height), Toast.LENGTH_SHORT);
                    break;
                }
                if (tv_addr.getText().toString().equals(getString(R.string.la_please_select))) {
                    activityHelper.showToast(getString(R.string.la_select_addr), Toast.LENGTH_SHORT);
                    break;
                }
                // Education and income are only required when the stored la_reg_sex is 1, matching
                // the rows that initViews makes visible.
                if (PrefsDataProvider.getPrefInt(activity, "la_reg_sex") == 1) {
                    if (tv_education.getText().toString().equals(getString(R.string.la_please_select))) {
                        activityHelper.showToast(getString(R.string.la_select_education), Toast.LENGTH_SHORT);
                        break;
                    }
                    if (tv_income.getText().toString().equals(getString(R.string.la_please_select))) {
                        activityHelper.showToast(getString(R.string.la_select_income), Toast.LENGTH_SHORT);
                        break;
                    }
                }
                // la_reg_log collects "|"-separated entries, and the 11004,11005 pair is posted at
                // most once. For example, an empty log posts the pair and is saved as
                // "|11004,11005", and a later confirm finds the pair and skips the post.
                String regLog = PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", "");
                Logger.info("reg_log", "profile已存在的日志-->"+regLog);
                if(TextUtils.isEmpty(regLog) ||
                        !regLog.contains("11004,11005")) {
                    BizUtil.getInstance().
                            postRealtimeLog(activity, AppConstants2.LOG_PREFIX + ",11004,11005");
                    regLog += "|11004,11005";
                    PrefsDataProvider.setPrefString(activity, "la_reg_log", regLog);
                }
              Logger.info("reg_log", "profile新的日志-->"+PrefsDataProvider.getPrefStringOrDefault(activity, "la_reg_log", ""));

                // Once every check has passed, the flow goes on to LaHeadSelectActivity and this
                // screen closes.
                Intent intent1 = new Intent(this, LaHeadSelectActivity.class);
                startActivity(intent1);
                finish();
                break;

            case R.id.la_age:// 年龄
                // Opens the birth-date picker. Earlier listeners are removed before the wheels are
                // set up, so adapter and item changes here do not trigger handlers left over from
                // another picker.
                wheel_hint_text.setText(getString(R.string.la_select_birthday));
                switch_type = 0;
                wheelDialog.setVisibility(View.VISIBLE);
                removeWheelListeners();
                wheelFirst.setItemTextSize(14);
                wheelFirst.setValueTextSize(16);
                wheelSecond.setItemTextSize(14);
                wheelSecond.setValueTextSize(16);
                wheelThird.setItemTextSize(14);
                wheelThird.setValueTextSize(16);
                wheelFirst.setVisibility(View.VISIBLE);
                wheelSecond.setVisibility(View.VISIBLE);
                wheelThird.setVisibility(View.VISIBLE);
                wheelFirst.setAdapter(new ArrayWheelAdapter<Integer>(years));
                wheelSecond.setAdapter(new ArrayWheelAdapter<Integer>(PrefsDataProvider.monthDays12));
                // With no date chosen yet, the wheels open on a default. The year item
                // years.length - 8 is 45 of 53, which is years[45] = Y-25 for current year Y, and
                // the month and day wheels open on items 5 and 14.
                if ("请选择".equals(tv_age.getText().toString())) {
                    try {
                        Logger.info("iscity","年份数组长度-->"+ years.length);
                    } catch (Exception e) {
                    }
                    wheelFirst.setCurrentItem(years.length - 8);
                    wheelSecond.setCurrentItem(5);
                    wheelThird.setAdapter(new ArrayWheelAdapter<Integer>(PrefsDataProvider.monthDays30));
                    wheelThird.setCurrentItem(14);
                } else {
                    // A saved date has the "yyyy-MM-dd" form written by the OK handler. The year
                    // item is yyyy - years[0], so with years[0] = Y-70 a year of Y-30 selects item
                    // 40. The month item is month - 1.
                    String yymmdd = tv_age.getText().toString();
                    String[] ss = yymmdd.split("-");
                    if (ss.length == 3) {
                        try {
                            int yyyy = Integer.parseInt(ss[0]);
                            int month = Integer.parseInt(ss[1]);
                            int dd = Integer.parseInt(ss[2]);
                            wheelFirst.setCurrentItem(yyyy - years[0]);
                            wheelSecond.setCurrentItem(month - 1);
                            // The day adapter follows the month length: February uses monthDays29
                            // in a leap year and monthDays28 otherwise, the seven long months use
                            // monthDays31, and the rest use monthDays30. A day past the adapter's
                            // length is clamped to its last item.
                            if (month == 2) {
                                if (isLeapYear(yyyy)) {
                                    wheelThird.setAdapter(new ArrayWheelAdapter<Integer>(
                                            PrefsDataProvider.monthDays29));
                                    if (dd > PrefsDataProvider.monthDays29.length) {
                                        wheelThird.setCurrentItem(PrefsDataProvider.monthDays29.length - 1);
                                    } else {
                                        wheelThird.setCurrentItem(dd - 1);
                                    }
                                } else {
                                    wheelThird.setAdapter(new ArrayWheelAdapter<Integer>(
                                            PrefsDataProvider.monthDays28));
                                    if (dd > PrefsDataProvider.monthDays28.length) {
                                        wheelThird.setCurrentItem(PrefsDataProvider.monthDays28.length - 1);
                                    } else {
                                        wheelThird.setCurrentItem(dd - 1);
                                    }
                                }
                            } else {
                                if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10
                                        || month == 12) {
                                    wheelThird.setAdapter(new ArrayWheelAdapter<Integer>(
                                            PrefsDataProvider.monthDays31));
                                    if (dd > PrefsDataProvider.monthDays31.length) {
                                        wheelThird.setCurrentItem(PrefsDataProvider.monthDays31.length - 1);
                                    } else {
                                        wheelThird.setCurrentItem(dd - 1);
                                    }
                                } else {
                                    wheelThird.setAdapter(new ArrayWheelAdapter<Integer>(
                                            PrefsDataProvider.monthDays30));
                                    if (dd > PrefsDataProvider.monthDays30.length) {
                                        wheelThird.setCurrentItem(PrefsDataProvider.monthDays30.length - 1);
                                    } else {
                                        wheelThird.setCurrentItem(dd - 1);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // If parsing fails, or the text does not split into three parts, the
                            // wheels fall back to their first items with the monthDays31 day list.
                            wheelFirst.setCurrentItem(0);
                            wheelSecond.setCurrentItem(0);
                            wheelThird.setAdapter(new ArrayWheelAdapter<Integer>(PrefsDataProvider.monthDays31));
                            wheelThird.setCurrentItem(0);
                        }
                    } else {
                        wheelFirst.setCurrentItem(0);
                        wheelSecond.setCurrentItem(0);
                        wheelThird.setAdapter(new ArrayWheelAdapter<Integer>(PrefsDataProvider.monthDays31));
                        wheelThird.setCurrentItem(0);
                    }
                }
                wheelFirst.addChangingListener(new OnWheelChangedListener() {

                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        // The day wheel is re-fitted to the month whenever the year changes while
                        // the birth-date dialog is open.
                        if (switch_type != 0) {
                        } else {
                            // The current month and day are read back through the wheels'
                            // positions. The day is looked up in monthDays31 at the day wheel's
                            // position, then refitted and clamped to the chosen adapter's length.
                            int year = years[newValue];
                            int newMonth = PrefsDataProvider.monthDays12[wheelSecond.getCurrentItem()];
                            int newDay = PrefsDataProvider.monthDays31[wheelThird.getCurrentItem()];
                            if (newMonth == 2) {
                                if (isLeapYear(year)) {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter<Integer>(PrefsDataProvider.monthDays29));
                                    if (newDay > PrefsDataProvider.monthDays29.length) {
                                        wheelThird.setCurrentItem(PrefsDataProvider.monthDays29.length - 1);
                                    } else {
                                        wheelThird.setCurrentItem(newDay - 1);
                                    }
                                } else {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter<Integer>(PrefsDataProvider.monthDays28));
                                    if (newDay > PrefsDataProvider.monthDays28.length) {
                                        wheelThird.setCurrentItem(PrefsDataProvider.monthDays28.length - 1);
                                    } else {
                                        wheelThird.setCurrentItem(newDay - 1);
                                    }
                                }
                            } else {
                                if (newMonth == 1 || newMonth == 3 || newMonth == 5 || newMonth == 7 || newMonth == 8
                                        || newMonth == 10 || newMonth == 12) {
                                    wheelThird.setAdapter(new ArrayWheelAdapter<Integer>(PrefsDataProvider.monthDays31));
                                    if (newDay > PrefsDataProvider.monthDays31.length) {
                                        wheelThird.setCurrentItem(PrefsDataProvider.monthDays31.length - 1);
                                    } else {
                                        wheelThird.setCurrentItem(newDay - 1);
                                    }
                                } else {
                                    wheelThird.setAdapter(new ArrayWheelAdapter<Integer>(PrefsDataProvider.monthDays30));
                                    if (newDay > PrefsDataProvider.monthDays30.length) {
                                        wheelThird.setCurrentItem(PrefsDataProvider.monthDays30.length - 1);
                                    } else {
                                        wheelThird.setCurrentItem(newDay - 1);
                                    }
                                }
                            }
                        }
                    }
                });
                // When the month changes, the day wheel is refitted the same way as for a year
                // change, here using the new month position and the current year wheel.
                wheelSecond.addChangingListener(new OnWheelChangedListener() {

                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        if (switch_type != 0) {
                        } else {
                            int newMonth = PrefsDataProvider.monthDays12[newValue];
                            int year = years[wheelFirst.getCurrentItem()];
                            int newDay = PrefsDataProvider.monthDays31[wheelThird.getCurrentItem()];
                            if (newMonth == 2) {
                                if (isLeapYear(year)) {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter<Integer>(PrefsDataProvider.monthDays29));
                                    if (newDay > PrefsDataProvider.monthDays29.length) {
                                        wheelThird.setCurrentItem(PrefsDataProvider.monthDays29.length - 1);
                                    } else {
                                        wheelThird.setCurrentItem(newDay - 1);
                                    }
                                } else {
                                    wheelThird
                                            .setAdapter(new ArrayWheelAdapter<Integer>(PrefsDataProvider.monthDays28));
                                    if (newDay > PrefsDataProvider.monthDays28.length) {
                                        wheelThird.setCurrentItem(PrefsDataProvider.monthDays28.length - 1);
                                    } else {
                                        wheelThird.setCurrentItem(newDay - 1);
                                    }
                                }
                            } else {
                                if (newMonth == 1 || newMonth == 3 || newMonth == 5 || newMonth == 7 || newMonth == 8
                                        || newMonth == 10 || newMonth == 12) {
                                    wheelThird.setAdapter(new ArrayWheelAdapter<Integer>(PrefsDataProvider.monthDays31));
                                    if (newDay > PrefsDataProvider.monthDays31.length) {
                                        wheelThird.setCurrentItem(PrefsDataProvider.monthDays31.length - 1);
                                    } else {
                                        wheelThird.setCurrentItem(newDay - 1);
                                    }
                                } else {
                                    wheelThird.setAdapter(new ArrayWheelAdapter<Integer>(PrefsDataProvider.monthDays30));
                                    if (newDay > PrefsDataProvider.monthDays30.length) {
                                        wheelThird.setCurrentItem(PrefsDataProvider.monthDays30.length - 1);
                                    } else {
                                        wheelThird.setCurrentItem(newDay - 1);
                                    }
                                }
                            }
                        }
                    }
                });
                // The day wheel needs no reaction, since the day is only read when OK is pressed.
                wheelThird.addChangingListener(new OnWheelChangedListener() {

                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    }
                });
                break;

            case R.id.la_height:// 身高
                // The height picker uses only the first wheel, and the others are hidden.
                switch_type = 1;
                wheel_hint_text.setText(getString(R.string.la_select_height));
                wheelDialog.setVisibility(View.VISIBLE);
                removeWheelListeners();
                wheelFirst.setItemTextSize(14);
                wheelFirst.setValueTextSize(16);
                wheelFirst.setVisibility(View.VISIBLE);
                wheelSecond.setVisibility(View.GONE);
                wheelThird.setVisibility(View.GONE);
                wheelFirst.setAdapter(new ArrayWheelAdapter<CheckedOption>(heights));
                // With no height chosen yet, the wheel opens on 175cm for sex 1 and 165cm for sex
                // 2 through the text lookup, or on item 0 if that lookup throws. Other sex values
                // keep the wheel's current position.
                if (tv_height.getText().toString().length() == 0 || "请选择".equals(tv_height.getText().toString())) {
                    if (PrefsDataProvider.getPrefInt(activity, "la_reg_sex") == 1) {
                        try {
                            wheelFirst.setCurrentItem(AppUtils
                                    .getHeightIndex("175cm"));
                        } catch (Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    } else if (PrefsDataProvider.getPrefInt(activity, "la_reg_sex") == 2) {
                        try {
                            wheelFirst.setCurrentItem(AppUtils
                                    .getHeightIndex("165cm"));
                        } catch (Exception e) {
                            wheelFirst.setCurrentItem(0);
                        }
                    }
                } else {
                    try {
                        // A restored height position is only applied when it lies inside heights.
                        if (height_index >= 0 && height_index < heights.length) {
                            wheelFirst.setCurrentItem(height_index);
                        }
                    } catch (Exception e) {
                        wheelFirst.setCurrentItem(0);
                    }
                }

                break;
            case R.id.la_addr:// 地区
                // The region picker shows all three wheels here, but setData hides the third, so
                // only province and city are chosen.
                switch_type = 2;
                wheel_hint_text.setText(getString(R.string.la_select_addr));
                wheelDialog.setVisibility(View.VISIBLE);
                removeWheelListeners();
                wheelFirst.setItemTextSize(14);
                wheelFirst.setValueTextSize(16);
                wheelSecond.setItemTextSize(14);
                wheelSecond.setValueTextSize(16);
                wheelThird.setItemTextSize(14);
                wheelThird.setValueTextSize(16);
                wheelFirst.setVisibility(View.VISIBLE);
                wheelSecond.setVisibility(View.VISIBLE);
                wheelThird.setVisibility(View.VISIBLE);
                setData();
                break;
            case R.id.la_education:// 学历
                switch_type = 3;
                wheel_hint_text.setText(getString(R.string.la_select_education));
                wheelDialog.setVisibility(View.VISIBLE);
                removeWheelListeners();
                wheelFirst.setItemTextSize(14);
                wheelFirst.setValueTextSize(16);
                wheelFirst.setVisibility(View.VISIBLE);
                wheelSecond.setVisibility(View.GONE);
                wheelThird.setVisibility(View.GONE);
                wheelFirst.setAdapter(new ArrayWheelAdapter<CheckedOption>(educations));
                if (tv_education.getText().toString().length() == 0
                        || "请选择".equals(tv_education.getText().toString())) {
                    // With no education chosen yet, the wheel opens on the option found for the
                    // text "本科".
                    wheelFirst.setCurrentItem(AppUtils.getEducationIndex("本科"));
                } else {
                    try {
                        // The saved position is converted to its key and back to a position, and
                        // only a result within educations is used. Anything else, including an
                        // exception, selects item 0.
                        int set_index = AppUtils.getEducationIndex(educations[edu_index].getKey());
                        if (set_index >= 0 && set_index < educations.length) {
                            wheelFirst.setCurrentItem(set_index);
                        } else {
                            wheelFirst.setCurrentItem(0);
                        }
                    } catch (Exception e) {
                        wheelFirst.setCurrentItem(0);
                    }
                }
                break;
            case R.id.la_income:// 月收入
                switch_type = 4;
                wheel_hint_text.setText(getString(R.string.la_select_income));
                wheelDialog.setVisibility(View.VISIBLE);
                removeWheelListeners();
                wheelFirst.setItemTextSize(14);
                wheelFirst.setValueTextSize(16);
                wheelFirst.setVisibility(View.VISIBLE);
                wheelSecond.setVisibility(View.GONE);
                wheelThird.setVisibility(View.GONE);
                wheelFirst.setAdapter(new ArrayWheelAdapter<CheckedOption>(incomes));
                // With no income chosen yet, the default depends on sex: "1万-2万元" for 1 and
                // "5千-1万元" for 2. Other values keep the wheel's position.
                if (tv_income.getText().toString().length() == 0 || "请选择".equals(tv_income.getText().toString())) {
                    if (PrefsDataProvider.getPrefInt(activity, "la_reg_sex") == 1) {
                        wheelFirst.setCurrentItem(AppUtils.getIncomeIndex("1万-2万元"));
                    } else if (PrefsDataProvider.getPrefInt(activity, "la_reg_sex") == 2) {
                        wheelFirst.setCurrentItem(AppUtils.getIncomeIndex("5千-1万元"));
                    }
                } else {
                    try {
                        // Same round trip as for education: income_index to key to position. A
                        // position outside incomes falls back to item 0.
                        int income_set_index = AppUtils
                                .getIncomeIndex(incomes[income_index].getKey());
                        if (income_set_index >= 0 && income_set_index < incomes.length) {
                            wheelFirst.setCurrentItem(income_set_index);
                        } else {
                            wheelFirst.setCurrentItem(0);
                        }
                    } catch (Exception e) {
                        wheelFirst.setCurrentItem(0);
                    }
                }
                break;
            case R.id.la_wheel_ok:
                // Listeners are removed before the wheels are read, so nothing changes the wheels
                // while the chosen value is taken.
                removeWheelListeners();
                switch (switch_type) {
                    case 0:
                        try {
                            // The date is built with zero-padded month and day. For example, year
                            // Y with month 3 and day 7 gives "Y-03-07", the form the picker later
                            // splits on "-". Any failure restores the placeholder and clears
                            // la_reg_birth.
                            int year = years[wheelFirst.getCurrentItem()];
                            int month = PrefsDataProvider.monthDays12[wheelSecond.getCurrentItem()];
                            int day = PrefsDataProvider.monthDays31[wheelThird.getCurrentItem()];
                            String age = year + "-" + (month < 10 ? ("0" + month) : month) + "-"
                                    + (day < 10 ? ("0" + day) : day);
                            tv_age.setText(age);
                            PrefsDataProvider.setPrefString(activity, "la_reg_birth", age);
                        } catch (Exception e) {
                            tv_age.setText(getString(R.string.la_please_select));
                            PrefsDataProvider.setPrefString(activity, "la_reg_birth", "");
                        }
                        wheelDialog.setVisibility(View.GONE);
                        switch_type = -1;
                        break;
                    case 1:// 身高
                        // Height is saved as its display text, not a key. initViews maps that text
                        // back to a position with getHeightIndex.
                        height_index = wheelFirst.getCurrentItem();
                        tv_height.setText(heights[height_index].getValue());
                        PrefsDataProvider.setPrefString(activity, "la_reg_height",
                                heights[height_index].getValue());
                        wheelDialog.setVisibility(View.GONE);
                        switch_type = -1;
                        break;
                    case 2:// 地区
                        // Only the province and city wheels are read. The result is saved as
                        // "province|city", which setData splits on "|".
                        province_index = wheelFirst.getCurrentItem();
                        city_index = wheelSecond.getCurrentItem();
                        tv_addr.setText(provinces[province_index] + "|" + cities[province_index][city_index]);
                        PrefsDataProvider.setPrefString(activity, "la_reg_addr",
                                provinces[province_index] + "|" + cities[province_index][city_index]);
                        wheelDialog.setVisibility(View.GONE);
                        switch_type = -1;
                        break;
                    case 3:// 学历
                        // Education is saved by its integer key. initViews turns that key back
                        // into a position with getEducationIndex.
                        edu_index = wheelFirst.getCurrentItem();
                        tv_education.setText(educations[edu_index].getValue());
                        wheelDialog.setVisibility(View.GONE);
                        PrefsDataProvider.setPrefInt(activity, "la_reg_edu", educations[edu_index].getKey());
                        switch_type = -1;
                        break;
                    case 4:// 月收入
                        // Income is saved by its integer key, the same way as education.
                        income_index = wheelFirst.getCurrentItem();
                        tv_income.setText(incomes[income_index].getValue());
                        wheelDialog.setVisibility(View.GONE);
                        PrefsDataProvider.setPrefInt(activity, "la_reg_income",
                                incomes[income_index].getKey());
                        switch_type = -1;
                        break;
                    default:
                        break;
                }
                break;
            case R.id.la_wheel_cancel:
                // Cancel closes the dialog without touching any shown or saved value.
                switch_type = -1;
                removeWheelListeners();
                wheelDialog.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /*
     * 判断是否为闰年
     */
    private boolean isLeapYear(int date) {
        /**
         * 详细设计： 1.被400整除是闰年，否则： 2.不能被4整除则不是闰年 3.能被4整除同时不能被100整除则是闰年
         * 3.能被4整除同时能被100整除则不是闰年
         */
        if ((date % 4 == 0 && date % 100 != 0) || (date % 400) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**************************** 地址关联选择 *************************************/
    private void setData() { // 设置数据
        // The province wheel is rebuilt, and if tv_addr holds "province|city" both names are
        // looked up. If that lookup throws, the previous province_index and city_index are kept.
        if (beenFirstIn) {
            try {
                Logger.info("cccc", "省份数组-->"+ provinces.length);
            } catch (Exception e) {
            }
            wheelFirst.setAdapter(new ArrayWheelAdapter<String>(provinces), true);
            wheelThird.setVisibility(View.GONE);
            if (tv_addr.getText().toString().length() == 0 || "请选择".equals(tv_addr.getText().toString())) {

            } else {
                try {
                    String[] ss = tv_addr.getText().toString().split("\\|");
                    province_index = AppUtils.getProvinceIndex(ss[0]);
                    city_index = AppUtils.getCityIndex(province_index, ss[1]);
                } catch (Exception e) {
                }

            }
            // The city index is clamped to the chosen province's list. For example, a city_index
            // of 12 with only 5 cities becomes 4, the last city.
            wheelFirst.setCurrentItem(province_index);
            wheelSecond.setAdapter(new ArrayWheelAdapter<String>(cities[province_index]), true);
            if (city_index > (cities[province_index].length - 1)) {
                city_index = cities[province_index].length - 1;
                wheelSecond.setCurrentItem(this.city_index);
            } else {
                wheelSecond.setCurrentItem(this.city_index);
            }
        }

        // Changing the province rebuilds the city wheel for that province and keeps city_index,
        // clamped to the new list's last item. Exceptions are swallowed, so a bad index leaves the
        // wheels unchanged.
        wheelFirst.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {
                    province_index = newValue;
                    wheelSecond.setAdapter(new ArrayWheelAdapter<String>(cities[province_index]), true);
                    if (city_index > (cities[province_index].length - 1)) {
                        city_index = cities[province_index].length - 1;
                        wheelSecond.setCurrentItem(city_index);

                    } else {
                        wheelSecond.setCurrentItem(city_index);

                    }
                } catch (Exception e) {
                }
            }
        });
        // Records the chosen city so the OK handler and later province changes can use it.
        wheelSecond.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                try {
                    city_index = newValue;

                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onLeftButtonClick() {
        // The title's back button opens LaLabelSelectActivity, the same target the back key uses.
        Intent intent = new Intent(this, LaLabelSelectActivity.class);
        startActivity(intent);
        super.onLeftButtonClick();
    }

    private void removeWheelListeners() {
        // Runs whenever a picker opens or closes. Listeners from one picker, such as date
        // refitting, would otherwise fire while another picker changes adapters.
        wheelFirst.removeAllChangingListener();
        wheelSecond.removeAllChangingListener();
        wheelThird.removeAllChangingListener();
    }

    @Override
    protected void handleDelayedMessage(Message msg) {
        try {
            // what 1 re-reads the location that IpLocateReceiver has just cached in preferences;
            // the bundle it attaches is not read here. what 2 resets the indices so the region
            // picker starts at the first province and city.
            switch (msg.what) {
                case 1:
                    applyStoredLocation();
                    break;
                case 2:			// 自动定位失败
                    province_index_current = -1;
                    city_index_current = -1;
                    province_index = 0;
                    city_index = 0;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    class IpLocateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Parses the "msg" extra as JSON. Only the IP-locate action with result "0" is acted
            // on. In every other case what stays at 0 from obtainMessage, which matches neither
            // case in handleDelayedMessage.
            String json = intent.getStringExtra("msg");
            Bundle data = new Bundle();
            Message msg = handler.obtainMessage();

            try {
                JsonObject jo = new JsonObject(json);
                String result = JsonUtils.getString(jo, "result");
                String province, city;
                // IP定位接口
                if("com.ralnetia.action_la_ip_locate".equals(intent.getAction()) &&
                        "0".equals(result)) {
                    JsonObject dataObj = JsonUtils.getJsonObject(jo, "data");
                    province = JsonUtils.getString(dataObj, "province");
                    city = JsonUtils.getString(dataObj, "city");
                    // 地理信息以及缓存定位结果
                    PrefsDataProvider.setPrefString(activity, "la_reg_location_province",
                            TextUtils.isEmpty(province) ? "" : province);
                    PrefsDataProvider.setPrefString(activity, "la_reg_location_city",
                            TextUtils.isEmpty(city) ? "" : city);
                    // 自动定位失败
                    if(TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
                        msg.what = 2;
                    }
                    else {	// 定位成功
                        msg.what = 1;
                        data.putString("province", province);
                        data.putString("city", city);
                        msg.setData(data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A JSON parse failure is reported as a failed location, which resets the region
                // indices.
                msg.what = 2;
            }
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering is wrapped in a try so an unregister failure cannot break onDestroy.
            if(receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch(Exception e) {}
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// Starts Umeng page tracking under the name "资料填写". The matching onPageEnd in onPause must
		// use the same name.
		MobclickAgent.onPageStart("资料填写");
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page tracking started in onResume, using the same page name.
		MobclickAgent.onPageEnd("资料填写");
	    MobclickAgent.onPause(this);
	}
}
