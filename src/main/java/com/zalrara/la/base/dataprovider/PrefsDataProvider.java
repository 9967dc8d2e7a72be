/*
 * Wraps one multi-process SharedPreferences file with typed static getters and setters, keeps a
 * single "content" string in each of two further files, and turns stored JSON into app objects:
 * the user record into EditSessionInfo or UserInfo, and the talent record into AccountInfo. A
 * lazily created singleton holds option arrays built from the saved server config, and falls back
 * to built-in defaults for any list the config lacks. getInstance compares the saved config text
 * with the text it last loaded and rebuilds the cached arrays only when that text changed;
 * resetConfigData forces the next rebuild. Other option getters parse the config again on every
 * call.
 */
package com.zalrara.la.base.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.zalrara.la.base.application.EditSessionInfo;
import com.zalrara.la.base.application.LaApplication;
import com.zalrara.la.base.util.AppHelper;
import com.zalrara.la.bean.AccountInfo;
import com.zalrara.la.bean.CheckedOption;
import com.zalrara.la.bean.CountedSelectableItem;
import com.zalrara.la.bean.NamedImage;
import com.zalrara.la.bean.PricedItem;
import com.zalrara.la.bean.TopicItem;
import com.zalrara.la.bean.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

import app.util.AppUtils;
import app.util.JsonUtils;
import app.util.Logger;

/**
 * 参数获取
 */
public class PrefsDataProvider {

    /**
     * Name of the SharedPreferences file that every PREF_* read and write in this class uses,
     * including storedConfig. The two content trios use PrefsFileNames files instead. Renaming it
     * leaves everything saved under the old name unreachable.
     */
    public static final String PREFS_FILE_NAME = "PREFS_La2014";

    public static final String PREF_LOG_FILE_NAME = "LA_PREFS_LOG2014";

    public static final String PREF_SHOW_DATING_RELEASE_HINT_KEY = "PREFS_SHOW_DATING_RELEASE_HINT";
    public static final String PREF_SHOW_VIEW_DATING_MALE_HINT_KEY = "PREFS_SHOW_VIEW_DATING_MALE_HINT";
    public static final String PREF_SHOW_VIEW_DATING_MALE_HINT_MODEL_KEY = "PREFS_SHOW_VIEW_DATING_MALE_HINT_MODEL";
    /**
     * 引导开关：第一次点击“约他”
     */
    public static final String PREF_SHOW_SELECT_HIM_KEY = "PREFS_SHOW_SELECT_HIM";
    public static final String PREF_SHOW_SELECT_HIM_CONFIRM_KEY = "PREFS_SHOW_SELECT_HIM_CONFIRM";
    public static final String PREF_LOGIN_PRESENT_ROSE_KEY = "PREFS_LOGIN_PRESENT_ROSE";
    public static final String PREF_SEX_OF_LA_KEY = "PREFS_SEX_OF_LA";
    public static final String PREF_ID_OF_LA_KEY = "PREFS_ID_OF_LA";
    public static final String PREF_PASSWORD_OF_LA_KEY = "PREFS_PASSWORD_OF_LA";
    public static final String PREF_PICURL_OF_LA_KEY = "PREFS_PICURL_OF_LA";
    public static final String PREF_INTERIOR_MONOLOGUE_TYPE_OF_LA_KEY = "PREFS_INTERIOR_MONOLOGUE_TYPE_OF_LA";
    public static final String PREF_THREE_LOGIN_KEY = "la_jkey_three_login";

    public static final String PREF_RNMS_UPDATE_TIME_KEY = "la_rnms_update_time";
    public static final String PREF_PHONE_NUMBER_KEY = "LA_PREFS_PHONE_NUMBER";
    public static final String PREF_FIRST_LOGIN_KEY = "la_jkey_first_login";
    public static final String PREF_FIRST_CALL_STATE_KEY = "la_firstcallstate";
    /**
     * Key of the user record JSON. getUserInfoValue, getUserInfo and getUserProfile all parse the
     * text stored here, and each returns its empty result ('' or null) when nothing is stored.
     */
    public static final String PREF_USER_INFO_KEY = "la_jkey_get_userinfo";
    /**
     * Key of the talent record JSON; getTalentInfo is the only reader in this class.
     */
    public static final String PREF_TALENT_INFO_KEY = "la_jkey_talent_info";
    public static final String PREF_LAST_USERNAME_KEY = "com.kc.last.username";
    public static final String PREF_KEYBOARD_SHOWN_KEY = "jkey_keybord_is_show";
    public static final String PREF_TCP_SID_KEY = "tcpsid";

    public static final String PREF_GET_ERROR_LOG_KEY = "get_error_log";
    /*** 升级相关 ***/
    public static final String PREF_UPGRADE_URL_KEY = "JKey_UpgradeUrl";
    public static final String PREF_UPGRADE_INFO_KEY = "JKey_UpgradeInfo";
    public static final String PREF_UPGRADE_MANDATORY_KEY = "JKey_UpgradeMandatory";
    //服务器返回最新版本
    public static final String PREF_NEW_VERSION_KEY = "JKey_new_version";
    //服务器返回短信服务总机号码
    public static final String PREF_SEND_NOTE_SERVICES_PHONE_KEY = "JKEY_SENDNOTESERVICESPHONE";
    public static final String PREF_REG_BIND_IDENTIFY_KEY = "reg_bind_identify";

    public static final String PREF_TCP_HOST_KEY = "jkey_tcp_host";
    public static final String PREF_TCP_PORT_KEY = "jkey_tcp_port";

    /**
     * getUserInfo writes this status text together with PREF_PICURL_OF_LA_KEY when saveValue2Pref
     * is true. The value is one of the two fixed texts in that method or an empty string, chosen
     * from headpicstatus.
     */
    public static final String PREF_PICURL_STATUS_KEY = "PREFS_PICURL_STATUS_OF_LA";
    public static final String PREF_PICURL_STATUS_TIPS_KEY = "PREFS_PICURL_STATUS_TIPS_OF_LA";

    /**
     * getUserInfo stores realnameauth here as decimal text, so readers must use getPrefString and
     * get a string such as "1"; getPrefInt on this key would throw ClassCastException.
     */
    public static final String PREF_INTERIOR_ID_CARD_STATUS_KEY = "PREFS_INTERIOR_ID_CARD_STATUS";
    /**
     * Stored as an int from videostatus, unlike the ID card and car status keys, which hold text.
     */
    public static final String PREF_INTERIOR_VIDEO_STATUS_KEY = "PREFS_INTERIOR_VIDEO_STATUS";
    /**
     * Three old-video keys (URL, poster, duration) and three _NEW keys are filled from
     * videourl/posterurl/duration and newvideourl/newposterurl/newduration respectively.
     */
    public static final String PREF_AUTHENTICATE_VIDEO_URL_KEY = "PREFS_AUTHENTICATE_VIDEO_URL";
    public static final String PREF_AUTHENTICATE_VIDEO_POSTER_KEY = "PREFS_AUTHENTICATE_VIDEO_POSTER";
    public static final String PREF_AUTHENTICATE_VIDEO_DURATION_KEY = "PREFS_AUTHENTICATE_VIDEO_DURATION";
    public static final String PREF_AUTHENTICATE_VIDEO_URL_NEW_KEY = "PREFS_AUTHENTICATE_VIDEO_URL_NEW";
    public static final String PREF_AUTHENTICATE_VIDEO_POSTER_NEW_KEY = "PREFS_AUTHENTICATE_VIDEO_POSTER_NEW";
    public static final String PREF_AUTHENTICATE_VIDEO_DURATION_NEW_KEY = "PREFS_AUTHENTICATE_VIDEO_DURATION_NEW";
    public static final String PREF_WITHDRAW_ISNEW_KEY = "PREFS_WITHDRAW_ISNEW";
    /**
     * Holds carcertifystatus as decimal text, written by getUserInfo in the same way as the ID
     * card status.
     */
    public static final String PREF_INTERIOR_CAR_STATUS_KEY = "PREFS_INTERIOR_CAR_STATUS";
    /**
     * Holds nicknamestatus as an int; the editable key beside it holds nicknameupdate, also as an
     * int.
     */
    public static final String PREF_INTERIOR_NICK_STATUS_KEY = "PREFS_INTERIOR_NICK_STATUS";
    public static final String PREF_INTERIOR_NICK_EDITABLE_KEY = "PREFS_INTERIOR_NICK_EDITABLE";
    public static final String PREF_INTERIOR_CAR_BRAND_KEY = "PREFS_INTERIOR_CAR_BRAND";
    /**
     * Filled from the record's carbrand field, which getUserInfo reads only for this write and
     * does not copy into EditSessionInfo.
     */
    public static final String PREF_INTERIOR_CAR_BRAND_REVIEW_KEY = "PREFS_INTERIOR_CAR_BRAND_REVIEW";
    /**
     * The ID card, car and licence picture keys receive backpic, frontpic, carpic and
     * dirvingpermitpic straight from the JSON record.
     */
    public static final String PREF_ID_CARD_BACK_KEY = "PREFS_ID_CARD_BACK";
    public static final String PREF_ID_CARD_FRONT_KEY = "PREFS_ID_CARD_FRONT";
    public static final String PREF_CAR_PIC_KEY = "PREFS_CAR_PIC";
    public static final String PREF_LICENCE_PIC_KEY = "PREFS_LICENCE_PIC";

    public static final String PREF_INTERIOR_MONOLOGUE_KEY = "PREFS_INTERIOR_MONOLOGUE_OF_LA";

    public static final String PREF_IS_FIRST_HEART_OF_LA_KEY = "PREFS_IS_FRIST_HEART_OF_LA";
    public static final String PREF_IS_FIRST_HEART_IN_KEY = "PREFS_IS_FRIST_HEART_IN_OF_LA";

    public static final char LETTER_E = 'e';
    public static final char CHAR_SPACE = ' ';
    public static final char CHAR_ONE_HALF = '\u00bd';
    public static final char COMBINING_MINUS_SIGN_BELOW = '\u0320';
    public static final char COMBINING_PALATALIZED_HOOK_BELOW = '\u0321';
    public static final char COMBINING_RETROFLEX_HOOK_BELOW = '\u0322';
    public static final char COMBINING_DOT_BELOW = '\u0323';

    /**
     * Fixed option lists written as single-quoted JSON arrays of {'key','value'} objects. Their
     * keys are quoted numbers that count up from '0'. fixedOptions parses them on each call and
     * yields an empty array if the parser rejects the text; the getters that use them add no 请选择
     * or 不限 entry.
     */
    public static final String MARRIAGE_OPTIONS_JSON = "[{ 'key':'0','value':'\u8bf7\u9009\u62e9'}, {'key':'1','value':'\u672a\u5a5a'}, {'key':'2','value':'\u79bb\u5f02'}, {'key':'3', 'value':'\u4e27\u5076' }, {'key':'4', 'value':'\u4fdd\u5bc6' }]";
    public static final String CAN_OPTIONS_FIRST_JSON = "[{ 'key':'0','value':'\u8bf7\u9009\u62e9'}, {'key':'1','value':'\u80fd'}, {'key':'2','value':'\u4e0d\u80fd'}, {'key':'3', 'value':'\u770b\u60c5\u51b5' }]";
    public static final String OWNERSHIP_OPTIONS_FIRST_JSON = "[{ 'key':'0','value':'\u8bf7\u9009\u62e9'}, {'key':'1','value':'\u6709'}, {'key':'2','value':'\u65e0'}, {'key':'3', 'value':'\u8003\u8651\u8d2d\u4e70' }]";
    /**
     * Same text as OWNERSHIP_OPTIONS_FIRST_JSON. getHouseOptions and getPropertyOptions read this
     * one while getCarOptions reads the other, so editing one constant changes only its own
     * getters.
     */
    public static final String OWNERSHIP_OPTIONS_SECOND_JSON = "[{ 'key':'0','value':'\u8bf7\u9009\u62e9'}, {'key':'1','value':'\u6709'}, {'key':'2','value':'\u65e0'}, {'key':'3', 'value':'\u8003\u8651\u8d2d\u4e70' }]";
    /**
     * Same text as CAN_OPTIONS_FIRST_JSON. getBefmarryOptions reads this one and
     * getDistanceOptions the other.
     */
    public static final String CAN_OPTIONS_SECOND_JSON = "[{ 'key':'0','value':'\u8bf7\u9009\u62e9'}, {'key':'1','value':'\u80fd'}, {'key':'2','value':'\u4e0d\u80fd'}, {'key':'3', 'value':'\u770b\u60c5\u51b5' }]";
    public static final String WILLING_OPTIONS_JSON = "[{ 'key':'0','value':'\u8bf7\u9009\u62e9'}, {'key':'1','value':'\u613f\u610f'}, {'key':'2','value':'\u4e0d\u613f\u610f'}, {'key':'3', 'value':'\u770b\u60c5\u51b5' }]";
    public static final String WANT_OPTIONS_JSON = "[{ 'key':'0','value':'\u8bf7\u9009\u62e9'}, {'key':'1','value':'\u60f3'}, {'key':'2','value':'\u4e0d\u60f3'}, {'key':'3', 'value':'\u770b\u60c5\u51b5' }]";
    /**
     * Thirteen entries with keys '0' to '12', returned by getBasicProfileOptions.
     */
    public static final String CONSTELLATION_OPTIONS_JSON = "[{ 'key':'0','value':'\u8bf7\u9009\u62e9'}, {'key':'1','value':'\u6c34\u74f6\u5ea7'}, {'key':'2','value':'\u53cc\u9c7c\u5ea7'}, {'key':'3', 'value':'\u767d\u7f8a\u5ea7' }, {'key':'4','value':'\u91d1\u725b\u5ea7'}, {'key':'5','value':'\u53cc\u5b50\u5ea7'}, {'key':'6', 'value':'\u5de8\u87f9\u5ea7' }, {'key':'7','value':'\u72ee\u5b50\u5ea7'}, {'key':'8','value':'\u5904\u5973\u5ea7'}, {'key':'9', 'value':'\u5929\u79e4\u5ea7' }, {'key':'10', 'value':'\u5929\u874e\u5ea7' }, {'key':'11', 'value':'\u5c04\u624b\u5ea7' }, {'key':'12', 'value':'\u6469\u7faf\u5ea7' }]";
    public static final String BLOOD_TYPE_OPTIONS_JSON = "[{ 'key':'0','value':'\u8bf7\u9009\u62e9'}, {'key':'1','value':'A\u578b'}, {'key':'2','value':'B\u578b'}, {'key':'3', 'value':'AB\u578b' }, {'key':'4', 'value':'O\u578b' }]";
    /**
     * Report reasons have no '0' entry and are not in key order: '7' comes last, after '11'.
     * Positions follow the array, so a code cannot serve as an index. ensureConfigLoaded copies
     * the parsed result into cachedProfileList, and the config never overrides this list.
     */
    public static final String REPORT_REASON_OPTIONS_JSON = "[{ 'key':'1','value':'\u6635\u79f0\u4e0d\u96c5'}, {'key':'2','value':'\u72ec\u767d\u4e0d\u96c5'}, {'key':'3','value':'\u8d44\u6599\u865a\u5047'}, {'key':'4', 'value':'\u4ee3\u5b55' }, {'key':'5','value':'\u9152\u6258'}, {'key':'6','value':'\u94b1\u8d22\u6b3a\u8bc8'}, {'key':'8','value':'\u9ec4\u8d4c\u6bd2'},{'key':'9','value':'\u5fae\u5546\u63a8\u9500'},{'key':'10','value':'\u91d1\u878d\u63a8\u9500'},{'key':'11','value':'\u7ea6\u4f1a\u653e\u9e3d\u5b50'}, {'key':'7', 'value':'\u5176\u4ed6' }]";

    /**
     * Plain static fields that are not persisted. They start at false and 0 in every new process
     * and, unlike the preference file, are not shared between processes.
     */
    public static boolean loginSucceeded = false;
    public static long lastTimeStamp = 0L;
    public static long lastTimeStampB = 0L;
    public static long lastTimeStampC = 0L;
    /***
     * 工程版本相关数据
     ***/
    public static final String PREF_DEFINE_V_KEY = "DfineV";
    public static final String PREF_UPGRADE_TIPS_NUMBER_KEY = "jkey_upgradetipsnumber";
    public static final String PREF_UPGRADE_CURRENT_TIPS_NUMBER_KEY = "jkey_upgradecurrenttipsnumber";
    public static final String PREF_UPGRADE_DAY_KEY = "jkey_upgrade_day";
    public static final String PREF_GET_PUSH_MSG_ID_KEY = "jkey_getpushmsgid";
    // 支付相关的配置
    public static final String PREF_DEFINE_ALIPAY_DOWN_URL_KEY = "LADfineAlipayDownUrl";
    public static final String PREF_UPOMP_WEBSITE_KEY = "UpompWebsite";
    public static final String PREF_RECHARGE_PAY_TYPES_INFO_KEY = "RechargePayTypesInfo";
    public static final String PREF_SERVICE_PHONE_KEY = "service_phone";
    public static final String PREF_MO_SID_KEY = "jkey_mo_sid";
    public static final String PREF_DEFINE_URI_PREFIX_VICE_KEY = "DfineUriPrefixVice";
    public static final String PREF_DEFINE_URI_PREFIX_PORT_KEY = "DfineUriPrefixport";
    public static final String PREF_URI_PREFIX_VICE_KEY = "UriPrefixVice";
    public static final String PREF_URI_PREFIX_PORT_KEY = "UriPrefixPort";
    public static final String PREF_USER_DIAL_VALUE_KEY = "userDialValue";
    public static final String PREF_DEFINE_PHONE_NUMBER_URL_KEY = "LADfinePhoneNumberUrl";
    public static final String PREF_SIGN_TK_KEY = "sign_tk";
    public static final String PREF_SIGN_AN_KEY = "sign_an";
    public static final String PREF_SIGN_KN_KEY = "sign_kn";
    public static final String PREF_APPSERVER_MORE_CONFIG_KEY = "APPSERVER_MORE_CONFIG";
    /**
     * Holds the server config object as JSON text. storedConfig parses it, and ensureConfigLoaded
     * compares the raw text with loadedConfig to decide whether to rebuild. Any change in the
     * text, even whitespace, causes a rebuild.
     */
    public static final String PREF_APPSERVER_DEFAULT_CONFIG_KEY = "APPSERVER_DEFAULT_CONFIG";
    public static final String PREF_APPSERVER_TEMPLATE_CONFIG_KEY = "APPSERVER_TEMPLATE_CONFIG";
    public static final String PREF_APPSERVER_GOODS_CONFIG_FLAG_KEY = "APPSERVER_GOODS_CONFIG_FLAG";
    public static final String PREF_APPSERVER_AD_CONFIG_FLAG_KEY = "APPSERVER_AD_CONFIG_FLAG";
    public static final String PREF_APPSERVER_SYSMSG_FLAG_KEY = "appserver_sysmsg__flag";
    public static final String PREF_APPSERVER_MAKE_MONEY_CONFIG_FLAG_KEY = "appserver_makemoenyconfig_flag";
    public static final String PREF_READ_SYS_MSG_ID_KEY = "ReadSysMsgID";
    public static final String PREF_SHORT_CUT_KEY = "ShortCut";
    public static final String PREF_PB_PHONE_NUMBER_KEY = "JKey_PBPhoneNumber";
    public static final String PREF_URI_USE_PORT_KEY = "JKey_UriUsePort";
    public static final String PREF_RECORD_INSTALL_WITH_UID_KEY = "recordinstall_with_uid";
    public static final String PREF_RECORD_INSTALL_NO_UID_KEY = "recordinstall_no_uid";
    public static final String PREF_LOST_PID_KEY = "com.kc.lost.pid";
    //第一次通话状态
    public static final String PREF_FIRST_CALL_STATE_2_KEY = "FirstCallState";
    //第一次通话时间
    public static final String PREF_FIRST_CALL_TIME_KEY = "FirstCallTime";
    public static final String PREF_ACTION_CALL_FLAG_KEY = "la_action_callflag";
    // 一键切换账号标识
    public static final String PREF_ACTION_SWITCH_ACCOUNT_KEY = "ActionSwitchAccount";
    // 一键接听的开关
    public static final String PREF_CALL_ANSWER_SWITCH_KEY = "call_answer_switch";
    // 经纬度所在省份
    public static final String PREF_PROVINCE_KEY = "la_jkey_province";
    // 经纬度所在城市
    public static final String PREF_CITY_KEY = "la_jkey_city";
    // 系统自定义消息
    public static final String PREF_SYS_DEFINE_MSG_KEY = "la_sys_define_msg";
    // 完善资料页是否强制填写
    public static final String PREF_FORCE_FILLIN_KEY = "la_force_fillin";
    public static final String PREF_AUTHORITY_NUM_SWITCH_KEY = "la_authority_num_swich";
    public static final String PREF_TEST_ACCESS_POINT_STATE_KEY = "jkey_testaccesspointstate";
    public static final String PREF_GET_DEFAULT_TIME_KEY = "jkey_getdefaulttime";
    public static final String PREF_NEED_VALIDATE_LOGIN_KEY = "is_need_validate_login";
    public static final String PREF_IS_KICK_OUT_KEY = "jkey_iskickout";
    public static final String PREF_INVITED_WAY_KEY = "invitedway";
    public static final String PREF_INVITED_KEY = "invited";
    public static final String PREF_LOADED_SYS_CALL_LOG_KEY = "LoadedSysCallLog";
    //是否第一次授权绑定qq空间
    public static final String PREF_FIRST_BIND_QQKJ_KEY = "firstbind_qqkj";
    //是否第一次授权绑定腾讯微博
    public static final String PREF_FIRST_BIND_TENX_KEY = "firstbind_tenx";
    //是否第一次授权绑定新浪微博
    public static final String PREF_FIRST_BIND_SINA_KEY = "firstbind_sina";
    public static final String PREF_FIRST_RECHARGE_STATE_KEY = "FirstRechargeState";
    public static final String PREF_FIRST_UPOMP_RECHARGE_STATE_KEY = "FirstUpompRechargeState";
    public static final String PREF_FIRST_LOGIN_APP_KEY = "jkey_frist_login_app";

    public static final String PREF_LA_APPSERVER_GOODS_CONFIG_FLAG_KEY = "LA_APPSERVER_GOODS_CONFIG_FLAG";
    public static final String PREF_RECHARGE_GOODS_INFO_KEY = "LA_RechargeGoodsInfo";
    public static final String PREF_EXCHANGE_BEANS_INFO_KEY = "LA_ExchangeBeansInfo";
    public static final String PREF_VIP_GOODS_INFO_KEY = "LA_VipGoodsInfo";
    public static final String PREF_LA_RECHARGE_PAY_TYPES_INFO_KEY = "LARechargePayTypesInfo";
    /**
     * A separate key from PREF_APPSERVER_DEFAULT_CONFIG_KEY. storedConfig and ensureConfigLoaded
     * do not read it, so data saved here does not affect the option lists in this class.
     */
    public static final String PREF_LA_APPSERVER_DEFAULT_CONFIG_KEY = "LA_APPSERVER_DEFAULT_CONFIG";
    public static final String PREF_LA_GET_DEFAULT_TIME_KEY = "la_jkey_getdefaulttime";
    public static final String PREF_LA_SERVICE_PHONE_KEY = "la_service_phone";
    // 城市标签的开关
    public static final String PREF_CITY_TAG_SWITCH_KEY = "la_city_tag_swich";
    //公司名称
    public static final String PREF_COMPANY_KEY = "la_company";
    //城市标签
    public static final String PREF_CITY_LABEL_KEY = "la_city_label";
    // 帅哥的个人属性标签
    public static final String PREF_BASE_LABEL_MALE_KEY = "la_base_label_male";
    // 美女的个人属性标签
    public static final String PREF_BASE_LABEL_FEMALE_KEY = "la_base_label_female";
    // 热门关键词
    public static final String PREF_HOT_KEYWORDS_FEMALE_KEY = "la_hot_keywords_female";
    // 热门关键词
    public static final String PREF_HOT_KEYWORDS_MALE_KEY = "la_hot_keywords_male";
    //个人特征标签
    public static final String PREF_BASE_FEATURE_MALE_KEY = "la_base_feature_male";
    //个人特征标签
    public static final String PREF_BASE_FEATURE_FEMALE_KEY = "la_base_feature_female";
    //兴趣爱好
    public static final String PREF_BASE_HOBBIES_KEY = "la_base_hobbies";
    //个人魅力
    public static final String PREF_BASE_CHARMS_KEY = "la_base_charms";
    //身高
    public static final String PREF_BASE_HEIGHT_KEY = "la_base_height";
    //身高（不带请选择）
    public static final String PREF_BASE_HEIGHT_NODEFAULT_KEY = "la_base_height_nodefault";
    //体重
    public static final String PREF_BASE_WEIGHT_KEY = "la_base_weight";
    //所在行业
    public static final String PREF_BASE_JOB_KEY = "la_base_job";
    //学历
    public static final String PREF_BASE_EDUCATION_KEY = "la_base_education";
    //学历（不带请选择）
    public static final String PREF_BASE_EDUCATION_NODEFAULT_KEY = "la_base_education_nodefault";
    //收入
    public static final String PREF_BASE_INCOME_KEY = "la_base_income";
    //收入（不带请选择）
    public static final String PREF_BASE_INCOME_NODEFAULT_KEY = "la_base_income_nodefault";
    //我的爱情观
    public static final String PREF_LOVE_OPINION_KEY = "la_love_opinion";
    //对性不同的观点
    public static final String PREF_SEX_OPINION_KEY = "la_sex_opinion";
    //我的约会观
    public static final String PREF_DATING_OPINION_KEY = "la_dating_opinion";
    // 帅哥的礼物列表
    public static final String PREF_BASE_GIFT_MALE_KEY = "la_base_gift_male";
    // 图片最大限制
    public static final String PREF_BASE_PHOTO_MAX_SIZE_KEY = "la_base_photo_max_size";
    // 图片配置
    public static final String PREF_BASE_IMAGE_CONFIG_KEY = "la_base_image_config";
    // 数字配置
    public static final String PREF_BASE_NUM_CONFIG_KEY = "la_base_num_config";
    // 美女的礼物列表
    public static final String PREF_BASE_GIFT_FEMALE_KEY = "la_base_gift_female";
    //交通工具
    public static final String PREF_BASE_CAR_BRAND_KEY = "la_base_car_brand";
    // 才艺
    public static final String PREF_BASE_STUNT_TALENT_KEY = "la_base_stunt_talent";
    // 约会类型
    public static final String PREF_BASE_DATING_TYPE_KEY = "la_base_dating_type";
    // 运动
    public static final String PREF_BASE_DATING_SPORT_KEY = "la_base_dating_sport";
    /**
     * The PREF_BASE_* names, like the opinion keys, serve in this class as keys inside the config
     * object rather than as preference keys. The list under this one fills goodsListD; without it,
     * amountOptions supplies codes equal to the amounts.
     */
    public static final String PREF_BASE_WITHDRAW_AMOUNT_KEY = "la_base_withdraw_amount";
    // 参加约会条款详情
    public static final String PREF_DATING_RULE_KEY = "la_dating_rule";
    // 参加约会条款小标题
    public static final String PREF_DATING_RULE_TITLE_KEY = "la_dating_rule_title";
    public static final String PREF_DATING_SENDGIFT_CONFIRM_HINT_KEY = "la_dating_sendgift_confirm_hint";
    public static final String PREF_SENDGIFT_CONFIRM_HINT_KEY = "la_sendgift_confirm_hint";
    public static final String PREF_SENDGIFT_CONFIRM_HINT_PRICE_KEY = "la_sendgift_confirm_hint_price";
    public static final String PREF_DATING_SENDGIFT_CONFIRM_HINT_PRICE_KEY = "la_dating_sendgift_confirm_hint_price";
    // VIP相关配置
    public static final String PREF_VIP_RIGHTS_KEY = "la_vip_rights";
    // 查看约会男资料
    public static final String PREF_VIEW_DATING_MALE_KEY = "la_view_dating_male";
    public static final String PREF_VIEW_DATING_MALE_MODEL_KEY = "la_view_dating_male_model";
    // 报名约会是否要显示引导内容
    public static final String PREF_DATING_APPLY_HINT_KEY = "la_dating_apply_hint";
    public static final String PREF_SHOW_DATING_TYPE_KEY = "la_show_dating_type";
    public static final String PREF_WITHDRAW_CONFIG_KEY = "la_withdraw_config";
    // 日志上传时间间隔
    public static final String PREF_UPLOAD_LOG_PERIOD_KEY = "la_upload_log_period";
    public static final String PREF_HEART2ME_UID_KEY = "LA_PREFS_HEART2ME_UID";
    public static final String PREF_HEART2ME_NICK_KEY = "LA_PREFS_HEART2ME_NICK";
    public static final String PREF_HEART2ME_TIME_KEY = "LA_PREFS_HEART2ME_TIME";
    public static final String PREF_HEART2ME_READ_KEY = "LA_PREFS_HEART2ME_READ";
    // 访客
    public static final String PREF_VISITOR_UID_KEY = "LA_PREFS_VISITOR_UID";
    public static final String PREF_VISITOR_NICK_KEY = "LA_PREFS_VISITOR_NICK";
    public static final String PREF_VISITOR_TIME_KEY = "LA_PREFS_VISITOR_TIME";
    public static final String PREF_VISITOR_READ_KEY = "LA_PREFS_VISITOR_READ";
    // 邀请看照片
    public static final String PREF_INVITE_PHOTO_UID_KEY = "LA_PREFS_INVITE_PHOTO_UID";
    public static final String PREF_INVITE_PHOTO_NICK_KEY = "LA_PREFS_INVITE_PHOTO_NICK";
    public static final String PREF_INVITE_PHOTO_TIME_KEY = "LA_PREFS_INVITE_PHOTO_TIME";
    public static final String PREF_INVITE_PHOTO_PIC_KEY = "LA_PREFS_INVITE_PHOTO_PIC";
    public static final String PREF_INVITE_PHOTO_SEX_KEY = "LA_PREFS_INVITE_PHOTO_SEX";

    public static final String PREF_SHOW_SLIDE_GUIDE_KEY = "LA_JKEY_SHOW_SLIDE_GUIDE";
    public static final String PREF_BEANS_CONFIG_KEY = "la_beans_config";
    public static final String PREF_COINS_PAY_CONFIG_KEY = "la_coins_pay_config";
    public static final String PREF_SHARE_URL_BEANS_CONFIG_KEY = "la_share_url_beans_config";
    public static final String PREF_SHARE_AWARD_BEANS_CONFIG_KEY = "la_share_award_beans_config";
    public static final String PREF_BEANS_NUM_KEY = "la_beans_num";
    public static final String PREF_BEANS_UNTIL_KEY = "la_beans_until";
    // 金币
    public static final String PREF_COINS_NUM_KEY = "la_coins_num";
    public static final String PREF_COINS_UNTIL_KEY = "la_coins_until";
    // VIP是否自动续费
    public static final String PREF_VIP_RENEW_KEY = "la_vip_renew";
    public static final String PREF_VIP_UNTIL_KEY = "la_vip_until";
    // VIP等级
    public static final String PREF_VIP_LEVEL_KEY = "la_vip_level";
    public static final String PREF_SHOW_GIFT_GUIDE_KEY = "LA_JKEY_SHOW_GIFT_GUIDE";
    //显示预约引导
    public static final String PREF_SHOW_APPOINT_GUIDE_KEY = "LA_JKEY_SHOW_APPOINT_GUIDE";
    public static final String PREF_GIFT_NEW_KEY = "LA_PREFS_GIFT_NEW";
    //达人服务协议提示
    public static final String PREF_SHOW_TALENT_AGREEMENT_KEY = "LA_JKEY_SHOW_TALENT_AGREEMENT";

    public static final String PREF_QUPAI_HAS_VIDEO_KEY = "Qupai_has_video_exist_in_user_list_pref";

    /**
     * A missing key reads as '', never null, and ensureConfigLoaded relies on that when it calls
     * equals on the result. A key that holds a non-String value makes getString throw
     * ClassCastException. MODE_MULTI_PROCESS asks the platform to reload the file when another
     * process changed it; the platform has deprecated the mode and gives no cross-process
     * consistency guarantee.
     */
    public static String getPrefString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(key, "");
    }

    /**
     * 获取pref key 的value值，如果为空则返回默认值
     *
     * @param context 上下文
     * @param key     要获取的key
     * @param vlue    默认值
     * @return value值
     */
    public static String getPrefStringOrDefault(Context context, String key, String vlue) {
        // Only an absent key yields vlue, which may be null. A key stored with an empty string
        // returns that empty string, not vlue.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(key, vlue);
    }

    public static int getPrefInt(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
        // A missing key and a stored zero both return 0. Where the difference matters, use
        // getPrefIntOrDefault with a value that cannot be stored.
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * 获取pref key 的value值，如果为空则返回默认值
     *
     * @param context 上下文
     * @param key     要获取的key
     * @param vlue    默认值
     * @return value值
     */
    public static int getPrefIntOrDefault(Context context, String key, int vlue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Returns vlue only when the key is absent; a stored value of any int is returned as is.
        return sharedPreferences.getInt(key, vlue);
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
        // The caller supplies the default, so the same key can be read with true or false
        // depending on what absence should mean at that call site.
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static long getPrefLong(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Absence reads as 0L, the same as a stored zero.
        return sharedPreferences.getLong(key, 0L);
    }

    /**
     * commit writes to disk synchronously on the calling thread, and its boolean result is
     * ignored. Each setter opens its own editor, so a run of calls such as the one in getUserInfo
     * costs one disk write per value. Passing a null value removes the key, and getPrefString then
     * returns ''.
     */
    public static void setPrefString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Stores an int, so the key must be read back with getPrefInt or getPrefIntOrDefault;
     * getPrefString on it would throw ClassCastException.
     */
    public static void setPrefInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Same single-write pattern; read back with getPrefBoolean, which needs the caller's default
     * for absent keys.
     */
    public static void setPrefBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Stores a long; getPrefLong returns it, and 0L when it is absent.
     */
    public static void setPrefLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Removes only the "content" entry of the CONTENT_FILE preferences and leaves other keys in
     * that file and in PREFS_FILE_NAME untouched. Afterwards getContent returns ''.
     */
    public static void clearContent(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PrefsFileNames.CONTENT_FILE, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("content");
        editor.commit();
    }

    /**
     * There is one "content" slot per file, so a second save replaces the first. A null content
     * removes the entry, just as clearContent does.
     */
    public static void saveContent(Context context, String content) {
        SharedPreferences sp = context.getSharedPreferences(PrefsFileNames.CONTENT_FILE, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("content", content);
        editor.commit();
    }

    /**
     * Returns '' when nothing has been saved or after clearContent.
     */
    public static String getContent(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PrefsFileNames.CONTENT_FILE, Context.MODE_MULTI_PROCESS);
        return sp.getString("content", "");
    }

    /**
     * The Alt trio repeats the three content operations against CONTENT_ALT_FILE, so its slot is
     * independent of the CONTENT_FILE slot.
     */
    public static void clearContentAlt(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PrefsFileNames.CONTENT_ALT_FILE, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("content");
        editor.commit();
    }

    public static void saveContentAlt(Context context, String content) {
        SharedPreferences sp = context.getSharedPreferences(PrefsFileNames.CONTENT_ALT_FILE, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("content", content);
        editor.commit();
    }

    public static String getContentAlt(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PrefsFileNames.CONTENT_ALT_FILE, Context.MODE_MULTI_PROCESS);
        return sp.getString("content", "");
    }

    /**
     * 从保存的用户信息中取出指定字段
     *
     * @param context 应用上下文
     * @param key     字段名
     * @return 字段值，解析失败时为空串
     */
    public static String getUserInfoValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
        String userInfoStr = sharedPreferences.getString(PrefsDataProvider.PREF_USER_INFO_KEY, "");
        // The field lookup runs only when both the stored text and key are non-empty. Otherwise
        // the method returns the stored text as read, which is '' when no user record is saved.
        if (!AppUtils.isEmpty(userInfoStr) && !AppUtils.isEmpty(key)) {
            try {
                // Text that is not valid JSON throws JsonException, which becomes ''. What an
                // absent field yields is left to JsonUtils.getString.
                userInfoStr = JsonUtils.getString(new JsonObject(userInfoStr), key);
            } catch (JsonException e) {
                e.printStackTrace();
                userInfoStr = "";
            }
        }
        return userInfoStr;
    }

    public static String reportConfigFlagKey = "report_configflag";

    public static String reportConfigSizeKey = "report_configsize";

    public static ArrayList<String[]> cachedStringLists = new ArrayList<>();

    // 退出按钮标志
    public static String logoutButtonKey = "islogoutbutton";

    // 默认数据目录
    public static final String defaultDataDir = Environment.getExternalStorageDirectory() + File.separator + "data" + File.separator + "wldh" + File.separator;

    public static String dataDir = defaultDataDir;

    public static final Integer[] monthDays12 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    public static final Integer[] monthDays28 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
            21, 22, 23, 24, 25, 26, 27, 28};

    public static final Integer[] monthDays29 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
            21, 22, 23, 24, 25, 26, 27, 28, 29};

    public static final Integer[] monthDays30 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
            21, 22, 23, 24, 25, 26, 27, 28, 29, 30};

    public static final Integer[] monthDays31 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
            21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};

    public static ArrayList<String[]> cachedPairLists = new ArrayList<>();

    /**
     * Private, so InstanceHolder.INSTANCE is the only instance; the static helpers need no
     * instance at all.
     */
    private PrefsDataProvider() {

    }

    /**
     * Each call costs one preference read and a string comparison, plus a full rebuild of the
     * cached arrays when the saved config text differs from the text loaded last time.
     */
    public static PrefsDataProvider getInstance() {
        // 内存中的列表按已保存的配置填充，配置变化后在这里重新填充。
        InstanceHolder.INSTANCE.ensureConfigLoaded();
        return InstanceHolder.INSTANCE;
    }

    /**
     * Filled by ensureConfigLoaded from the config list at PREF_BASE_LABEL_MALE_KEY, or from
     * DEFAULT_LABELS_MALE with codes from 1. getMaleList returns it for sex 1 and getCityList for
     * sex 2.
     */
    private CheckedOption[] firstPlaceList = new CheckedOption[0];

    /**
     * Filled from PREF_BASE_LABEL_FEMALE_KEY or DEFAULT_LABELS_FEMALE. getMaleList returns it for
     * sex 2 and getCityList for sex 1.
     */
    private CheckedOption[] secondPlaceList = new CheckedOption[0];

    /**
     * Filled from PREF_BASE_FEATURE_MALE_KEY or DEFAULT_FEATURES_MALE. It is returned by
     * getMaleFeatureLabels, by getDatingList for sex 1 and by getDatingListReversed for sex 2.
     */
    private CheckedOption[] maleCacheList = new CheckedOption[0];

    /**
     * Filled from PREF_BASE_FEATURE_FEMALE_KEY or DEFAULT_FEATURES_FEMALE. getDatingList returns
     * it for sex 2 and getDatingListReversed for sex 1.
     */
    private CheckedOption[] femaleCacheList = new CheckedOption[0];

    /**
     * Hobby labels from PREF_BASE_HOBBIES_KEY or DEFAULT_HOBBIES, returned by getHobbyLabels and,
     * as a List, by getCityCacheList.
     */
    private CheckedOption[] cityCacheList = new CheckedOption[0];

    /**
     * Charm labels from PREF_BASE_CHARMS_KEY or DEFAULT_CHARMS, returned by getCharmLabels and
     * getDistrictCacheList.
     */
    private CheckedOption[] districtCacheList = new CheckedOption[0];

    /**
     * optionListE through optionListEi are never filled from the config. Each holds whatever its
     * setter last stored, and an empty array until then. resetConfigData empties E to V and leaves
     * W through Ei as they are.
     */
    private CheckedOption[] optionListE = new CheckedOption[0];

    private CheckedOption[] optionListF = new CheckedOption[0];

    private CheckedOption[] optionListG = new CheckedOption[0];

    private CheckedOption[] optionListH = new CheckedOption[0];

    private CheckedOption[] optionListJ = new CheckedOption[0];

    private CheckedOption[] optionListK = new CheckedOption[0];

    private CheckedOption[] optionListL = new CheckedOption[0];

    private CheckedOption[] optionListM = new CheckedOption[0];

    private CheckedOption[] optionListN = new CheckedOption[0];

    private CheckedOption[] optionListO = new CheckedOption[0];

    private CheckedOption[] optionListP = new CheckedOption[0];

    private CheckedOption[] optionListQ = new CheckedOption[0];

    private CheckedOption[] optionListR = new CheckedOption[0];

    private CheckedOption[] optionListS = new CheckedOption[0];

    private CheckedOption[] optionListT = new CheckedOption[0];

    /**
     * Built from PREF_DATING_OPINION_KEY or DEFAULT_DATING_OPINIONS with a trailing 不限 entry of
     * code 0. With the five defaults it has six entries, and index 5 is 不限.
     */
    private CheckedOption[] datingOptionList = new CheckedOption[0];

    private CheckedOption[] optionListV = new CheckedOption[0];

    private CheckedOption[] optionListW = new CheckedOption[0];

    private CheckedOption[] optionListX = new CheckedOption[0];

    private CheckedOption[] optionListY = new CheckedOption[0];

    private CheckedOption[] optionListZ = new CheckedOption[0];

    private CheckedOption[] optionListEa = new CheckedOption[0];

    private CheckedOption[] optionListEb = new CheckedOption[0];

    private CheckedOption[] optionListEc = new CheckedOption[0];

    private CheckedOption[] optionListEd = new CheckedOption[0];

    private CheckedOption[] optionListEe = new CheckedOption[0];

    private CheckedOption[] optionListEf = new CheckedOption[0];

    private CheckedOption[] optionListEg = new CheckedOption[0];

    private CheckedOption[] optionListEh = new CheckedOption[0];

    private CheckedOption[] optionListEi = new CheckedOption[0];

    /**
     * Replaced on every config load by a new mutable ArrayList of the parsed report reasons.
     * resetConfigData does not clear it.
     */
    private List<CheckedOption> cachedProfileList = new ArrayList<>();

    /**
     * Gifts from the config array at PREF_BASE_GIFT_MALE_KEY. There is no built-in default, so it
     * is empty when the config lacks that key. getVipList returns it for sex 1.
     */
    private PricedItem[] vipPackages = new PricedItem[0];

    /**
     * Gifts from PREF_BASE_GIFT_FEMALE_KEY, empty without that key; getVipList returns it for sex
     * 2.
     */
    private PricedItem[] beanPackages = new PricedItem[0];

    /**
     * Car brands from PREF_BASE_CAR_BRAND_KEY, empty when the config lacks them; read through
     * getBannerItems and getBannerList.
     */
    private NamedImage[] bannerItems = new NamedImage[0];

    /**
     * Hot keywords from PREF_HOT_KEYWORDS_FEMALE_KEY or DEFAULT_HOT_KEYWORDS_FEMALE; getTypeList
     * returns them for sex 2.
     */
    private CheckedOption[] cachedTypeListB = new CheckedOption[0];

    /**
     * Hot keywords from PREF_HOT_KEYWORDS_MALE_KEY or DEFAULT_HOT_KEYWORDS_MALE; getTypeList
     * returns them for sex 1.
     */
    private CheckedOption[] cachedTypeListA = new CheckedOption[0];

    /**
     * goodsListA to D hold, in order, talent skills, dating types (with 全部 at code 0 among the
     * defaults), sports and withdrawal amounts, each from its config key or its defaults.
     */
    private CheckedOption[] goodsListA = new CheckedOption[0];

    private CheckedOption[] goodsListB = new CheckedOption[0];

    private CheckedOption[] goodsListC = new CheckedOption[0];

    private CheckedOption[] goodsListD = new CheckedOption[0];

    /**
     * Like the optionList fields, it is set only through its setter and stays empty otherwise.
     */
    private CheckedOption[] datingOptionListB = new CheckedOption[0];

    public CheckedOption[] getFirstPlaceList() {
        // Getters hand out the held array itself, not a copy. Writing an element changes what
        // every other caller sees until the next rebuild.
        return firstPlaceList;
    }

    /**
     * Setters replace the array held by the singleton. For config-built fields, the next rebuild
     * by ensureConfigLoaded overwrites the value again.
     */
    public void setFirstPlaceList(CheckedOption[] firstPlaceList) {
        this.firstPlaceList = firstPlaceList;
    }

    public CheckedOption[] getSecondPlaceList() {
        return secondPlaceList;
    }

    public void setSecondPlaceList(CheckedOption[] secondPlaceList) {
        this.secondPlaceList = secondPlaceList;
    }

    public CheckedOption[] getMaleCacheArray() {
        return maleCacheList;
    }

    public void setMaleCacheList(CheckedOption[] maleCacheList) {
        this.maleCacheList = maleCacheList;
    }

    public CheckedOption[] getFemaleCacheArray() {
        return femaleCacheList;
    }

    public void setFemaleCacheList(CheckedOption[] femaleCacheList) {
        this.femaleCacheList = femaleCacheList;
    }

    public CheckedOption[] getCityCacheArray() {
        return cityCacheList;
    }

    /**
     * Passing null makes getCityCacheList throw NullPointerException when it reads length; the
     * same holds for the other setters whose List getters check length.
     */
    public void setCityCacheList(CheckedOption[] cityCacheList) {
        this.cityCacheList = cityCacheList;
    }

    public CheckedOption[] getDistrictCacheArray() {
        return districtCacheList;
    }

    public void setDistrictCacheList(CheckedOption[] districtCacheList) {
        this.districtCacheList = districtCacheList;
    }

    public CheckedOption[] getOptionListE() {
        return optionListE;
    }

    public void setOptionListE(CheckedOption[] optionListE) {
        this.optionListE = optionListE;
    }

    public CheckedOption[] getOptionListG() {
        return optionListG;
    }

    public void setOptionListG(CheckedOption[] optionListG) {
        this.optionListG = optionListG;
    }

    public CheckedOption[] getOptionListH() {
        return optionListH;
    }

    public void setOptionListH(CheckedOption[] optionListH) {
        this.optionListH = optionListH;
    }

    public CheckedOption[] getOptionListJ() {
        return optionListJ;
    }

    public void setOptionListJ(CheckedOption[] optionListJ) {
        this.optionListJ = optionListJ;
    }

    public CheckedOption[] getOptionListM() {
        return optionListM;
    }

    public void setOptionListM(CheckedOption[] optionListM) {
        this.optionListM = optionListM;
    }

    public CheckedOption[] getOptionListL() {
        return optionListL;
    }

    public void setOptionListL(CheckedOption[] optionListL) {
        this.optionListL = optionListL;
    }

    public CheckedOption[] getOptionListO() {
        return optionListO;
    }

    public void setOptionListO(CheckedOption[] optionListO) {
        this.optionListO = optionListO;
    }

    public CheckedOption[] getOptionListF() {
        return optionListF;
    }

    public void setOptionListF(CheckedOption[] optionListF) {
        this.optionListF = optionListF;
    }

    public CheckedOption[] getOptionListK() {
        return optionListK;
    }

    public void setOptionListK(CheckedOption[] optionListK) {
        this.optionListK = optionListK;
    }

    public CheckedOption[] getOptionListN() {
        return optionListN;
    }

    public void setOptionListN(CheckedOption[] optionListN) {
        this.optionListN = optionListN;
    }

    public CheckedOption[] getOptionListW() {
        return optionListW;
    }

    public void setOptionListW(CheckedOption[] optionListW) {
        this.optionListW = optionListW;
    }

    public CheckedOption[] getOptionListY() {
        return optionListY;
    }

    public void setOptionListY(CheckedOption[] optionListY) {
        this.optionListY = optionListY;
    }

    public CheckedOption[] getOptionListZ() {
        return optionListZ;
    }

    public void setOptionListZ(CheckedOption[] optionListZ) {
        this.optionListZ = optionListZ;
    }

    public CheckedOption[] getOptionListEb() {
        return optionListEb;
    }

    public void setOptionListEb(CheckedOption[] optionListEb) {
        this.optionListEb = optionListEb;
    }

    public CheckedOption[] getOptionListEd() {
        return optionListEd;
    }

    public void setOptionListEd(CheckedOption[] optionListEd) {
        this.optionListEd = optionListEd;
    }

    public CheckedOption[] getOptionListEe() {
        return optionListEe;
    }

    public void setOptionListEe(CheckedOption[] optionListEe) {
        this.optionListEe = optionListEe;
    }

    public CheckedOption[] getOptionListEf() {
        return optionListEf;
    }

    public void setOptionListEf(CheckedOption[] optionListEf) {
        this.optionListEf = optionListEf;
    }

    public CheckedOption[] getOptionListEg() {
        return optionListEg;
    }

    public void setOptionListEg(CheckedOption[] optionListEg) {
        this.optionListEg = optionListEg;
    }

    public CheckedOption[] getOptionListEi() {
        return optionListEi;
    }

    public void setOptionListEi(CheckedOption[] optionListEi) {
        this.optionListEi = optionListEi;
    }

    public CheckedOption[] getOptionListX() {
        return optionListX;
    }

    public void setOptionListX(CheckedOption[] optionListX) {
        this.optionListX = optionListX;
    }

    public CheckedOption[] getOptionListEa() {
        return optionListEa;
    }

    public void setOptionListEa(CheckedOption[] optionListEa) {
        this.optionListEa = optionListEa;
    }

    public CheckedOption[] getOptionListEc() {
        return optionListEc;
    }

    public void setOptionListEc(CheckedOption[] optionListEc) {
        this.optionListEc = optionListEc;
    }

    public CheckedOption[] getOptionListEh() {
        return optionListEh;
    }

    public void setOptionListEh(CheckedOption[] optionListEh) {
        this.optionListEh = optionListEh;
    }

    public List<CheckedOption> getCachedProfileList() {
        // Returns the live list. Changes made through it last until the next config rebuild
        // replaces the list.
        return cachedProfileList;
    }

    public void setCachedProfileList(List<CheckedOption> cachedProfileList) {
        this.cachedProfileList = cachedProfileList;
    }

    public CheckedOption[] getOptionListP() {
        return optionListP;
    }

    public void setOptionListP(CheckedOption[] optionListP) {
        this.optionListP = optionListP;
    }

    public CheckedOption[] getOptionListQ() {
        return optionListQ;
    }

    public void setOptionListQ(CheckedOption[] optionListQ) {
        this.optionListQ = optionListQ;
    }

    public CheckedOption[] getOptionListR() {
        return optionListR;
    }

    public void setOptionListR(CheckedOption[] optionListR) {
        this.optionListR = optionListR;
    }

    public CheckedOption[] getOptionListV() {
        return optionListV;
    }

    public void setOptionListV(CheckedOption[] optionListV) {
        this.optionListV = optionListV;
    }

    public CheckedOption[] getOptionListS() {
        return optionListS;
    }

    public void setOptionListS(CheckedOption[] optionListS) {
        this.optionListS = optionListS;
    }

    public CheckedOption[] getOptionListT() {
        return optionListT;
    }

    public void setOptionListT(CheckedOption[] optionListT) {
        this.optionListT = optionListT;
    }

    public PricedItem[] getVipPackages() {
        return vipPackages;
    }

    public void setVipPackages(PricedItem[] vipPackages) {
        this.vipPackages = vipPackages;
    }

    public PricedItem[] getBeanPackages() {
        return beanPackages;
    }

    public void setBeanPackages(PricedItem[] beanPackages) {
        this.beanPackages = beanPackages;
    }

    public NamedImage[] getBannerItems() {
        return bannerItems;
    }

    public void setBannerItems(NamedImage[] bannerItems) {
        this.bannerItems = bannerItems;
    }

    public CheckedOption[] getDatingOptionList() {
        // The array includes the trailing 不限 entry, unlike getDatingOpinions.
        return datingOptionList;
    }

    public void setDatingOptionList(CheckedOption[] datingOptionList) {
        this.datingOptionList = datingOptionList;
    }

    public CheckedOption[] getGoodsListAField() {
        // Raw array view of the same data that getGoodsListA returns as a List.
        return goodsListA;
    }

    public void setGoodsListA(CheckedOption[] goodsListA) {
        this.goodsListA = goodsListA;
    }

    public CheckedOption[] getGoodsListBField() {
        return goodsListB;
    }

    public void setGoodsListB(CheckedOption[] goodsListB) {
        this.goodsListB = goodsListB;
    }

    public CheckedOption[] getGoodsListCField() {
        return goodsListC;
    }

    public void setGoodsListC(CheckedOption[] goodsListC) {
        this.goodsListC = goodsListC;
    }

    public CheckedOption[] getGoodsListDField() {
        return goodsListD;
    }

    public void setGoodsListD(CheckedOption[] goodsListD) {
        this.goodsListD = goodsListD;
    }

    public CheckedOption[] getDatingOptionListB() {
        return datingOptionListB;
    }

    public void setDatingOptionListB(CheckedOption[] optionList) {
        this.datingOptionListB = optionList;
    }

    public CheckedOption[] getCachedTypeListB() {
        return cachedTypeListB;
    }

    public void setCachedTypeListB(CheckedOption[] cachedTypeList) {
        this.cachedTypeListB = cachedTypeList;
    }

    public CheckedOption[] getCachedTypeListA() {
        return cachedTypeListA;
    }

    public void setCachedTypeListA(CheckedOption[] cachedTypeListA) {
        this.cachedTypeListA = cachedTypeListA;
    }

    /**
     * 重置配置数据
     */
    public void resetConfigData() {
        Logger.info("LaLa", "重置配置数据--");
        // 下次取实例时按已保存的配置重新填充。
        loadedConfig = null;
        // The arrays are emptied so that readers that go straight to the fields, such as
        // getMaleList, see empty lists until the next getInstance call. The rebuild then restores
        // only the config-built fields, so the setter-only arrays stay empty.
        firstPlaceList = new CheckedOption[0];
        secondPlaceList = new CheckedOption[0];
        cityCacheList = new CheckedOption[0];
        femaleCacheList = new CheckedOption[0];
        maleCacheList = new CheckedOption[0];
        districtCacheList = new CheckedOption[0];
        optionListE = new CheckedOption[0];
        optionListF = new CheckedOption[0];
        optionListG = new CheckedOption[0];
        optionListH = new CheckedOption[0];
        optionListJ = new CheckedOption[0];
        optionListK = new CheckedOption[0];
        optionListL = new CheckedOption[0];
        optionListM = new CheckedOption[0];
        optionListN = new CheckedOption[0];
        optionListO = new CheckedOption[0];
        optionListP = new CheckedOption[0];
        optionListQ = new CheckedOption[0];
        optionListS = new CheckedOption[0];
        optionListT = new CheckedOption[0];
        optionListV = new CheckedOption[0];
        datingOptionList = new CheckedOption[0];
        vipPackages = new PricedItem[0];
        beanPackages = new PricedItem[0];
        bannerItems = new NamedImage[0];
        optionListR = new CheckedOption[0];
        goodsListA = new CheckedOption[0];
        goodsListB = new CheckedOption[0];
        goodsListC = new CheckedOption[0];
        goodsListD = new CheckedOption[0];
        datingOptionListB = new CheckedOption[0];
        cachedTypeListB = new CheckedOption[0];
        cachedTypeListA = new CheckedOption[0];
    }

    /**
     * 获取用户基本信息
     *
     * @param context        应用上下文
     * @param saveValue2Pref 是否把头像、认证、视频等状态写入配置
     * @return 用户基本信息，没有或解析失败时为null
     */
    public static EditSessionInfo getUserInfo(Context context, boolean saveValue2Pref) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
        String userInfoStr = sharedPreferences.getString(PrefsDataProvider.PREF_USER_INFO_KEY, "");
        EditSessionInfo userInfo = null;

        // An absent record returns null before any parsing, so no preference is written in that
        // case.
        if (AppUtils.isEmpty(userInfoStr)) {
            return null;
        }

        try {
            // Invalid JSON jumps to the catch below and the method returns null. A JsonException
            // thrown later also discards the partly filled object, but preference writes already
            // done, such as the VIP level, remain.
            JsonObject jsonObject = new JsonObject(userInfoStr);
            userInfo = new EditSessionInfo();
            // 用户帐号 uid
            String uid = JsonUtils.getString(jsonObject, "uid");
            // The setter names do not match the JSON fields; for example, nickname goes into
            // setThumbUrl and sex into setOrder. Code that reads EditSessionInfo depends on these
            // pairs, so any change must keep both sides together.
            userInfo.setCode(uid);
            String id = JsonUtils.getString(jsonObject, "id");
            userInfo.setCover(id);
            String bid = JsonUtils.getString(jsonObject, "bid");
            userInfo.setName(bid);
            // 个人昵称
            String nickName = JsonUtils.getString(jsonObject, "nickname");
            userInfo.setThumbUrl(nickName);
            // 头像地址
            String picurl = JsonUtils.getString(jsonObject, "picurl");
            userInfo.setIconUrl(picurl);
            //新头像地址
            String newpicurl = JsonUtils.getString(jsonObject, "newpicurl");
            userInfo.setSign(newpicurl);
            // 性别
            int sex = JsonUtils.getInt(jsonObject, "sex");
            userInfo.setOrder(sex);
            int vlaue = JsonUtils.getInt(jsonObject, "befmarry");
            userInfo.setPageSize(vlaue);
            // 生日
            String value = JsonUtils.getString(jsonObject, "showbirthday");
            userInfo.setAuthor(value);
            int callFlag = JsonUtils.getInt(jsonObject, "callflag");
            userInfo.setDuration(callFlag);
            int canLongDistance = JsonUtils.getInt(jsonObject, "canlongdistance");
            userInfo.setStartTime(canLongDistance);
            String score = JsonUtils.getString(jsonObject, "charm");
            userInfo.setDescription(score);
            String company = JsonUtils.getString(jsonObject, "city");
            userInfo.setUrl(company);
            String cityLabel = JsonUtils.getString(jsonObject, "county");
            userInfo.setSource(cityLabel);
            //星座
            int constellation = JsonUtils.getInt(jsonObject, "constellation");
            userInfo.setLevel(constellation);
            //学历
            int education = JsonUtils.getInt(jsonObject, "education");
            userInfo.setCount(education);
            int time = JsonUtils.getInt(jsonObject, "usercp");
            userInfo.setMode(time);
            //个性签名
            String sign = JsonUtils.getString(jsonObject, "isay");
            userInfo.setPath(sign);
            int level = JsonUtils.getInt(jsonObject, "hascar");
            userInfo.setRank(level);
            int coins = JsonUtils.getInt(jsonObject, "hashouse");
            userInfo.setScore(coins);
            //身高
            int cp = JsonUtils.getInt(jsonObject, "height");
            userInfo.setHeight(cp);
            //vip等级
            int viplevel = JsonUtils.getInt(jsonObject, "viplevel");
            userInfo.setStatus(viplevel);
            //视频状态
            int videoStatus = JsonUtils.getInt(jsonObject, "videostatus");
            userInfo.setPageCount(videoStatus);
            //视频地址
            String videoUrl = JsonUtils.getString(jsonObject, "videourl");
            userInfo.setAccount(videoUrl);
            //视频封面地址
            String posterUrl = JsonUtils.getString(jsonObject, "posterurl");
            userInfo.setSecret(posterUrl);
            //视频时长
            int duration = JsonUtils.getInt(jsonObject, "duration");
            userInfo.setRetryCount(duration);
            // 新的视频地址
            String newVideoUrl = JsonUtils.getString(jsonObject, "newvideourl");
            userInfo.setAddress(newVideoUrl);
            //新的视频封面地址
            String newPosterUrl = JsonUtils.getString(jsonObject, "newposterurl");
            userInfo.setPhone(newPosterUrl);
            //新的视频时长
            int newDuration = JsonUtils.getInt(jsonObject, "newduration");
            userInfo.setCreatedAt(newDuration);
            // Runs whether or not saveValue2Pref is set, so each parse that gets this far
            // refreshes the stored VIP level from viplevel.
            setPrefInt(context, PrefsDataProvider.PREF_VIP_LEVEL_KEY, userInfo.getStatus());
            //过期时间
            String expireTime = JsonUtils.getString(jsonObject, "validitytime");
            userInfo.setSubtitle(expireTime);
            //公开照片列表
            JsonArray pairs = JsonUtils.getJsonArray(jsonObject, "piclist");
            // Each public photo becomes four strings {id as text, name, url, "0"}. The last slot
            // is "0" here and "1" for the private list, so the two lists can be merged and still
            // told apart. setStartPage records the public count, and 0 when piclist is absent.
            if (pairs != null) {
                int counts = pairs.length();
                List<String[]> pairList = new ArrayList<>(counts);

                for (int i = 0; i < counts; i++) {
                    JsonObject node = pairs.getJsonObject(i);

                    String[] pair = new String[4];

                    // The id is read as an int and then joined with "", so an id of 15 becomes
                    // "15".
                    pair[0] = JsonUtils.getInt(node, "id") + "";
                    pair[1] = JsonUtils.getString(node, "name");
                    pair[2] = JsonUtils.getString(node, "url");
                    pair[3] = "0";

                    pairList.add(pair);
                }

                userInfo.setPairs(pairList);
                userInfo.setStartPage(pairList.size());
            } else {
                userInfo.setPairs((List<String[]>) null);
                userInfo.setStartPage(0);
            }

            //私密照片列表
            pairs = JsonUtils.getJsonArray(jsonObject, "prilist");
            // Private photos use the same four-string shape with "1" last, and unlike the public
            // list no count is stored for them.
            if (pairs != null) {
                int counts = pairs.length();
                List<String[]> pairList = new ArrayList<>(counts);

                for (int i = 0; i < counts; i++) {
                    JsonObject node = pairs.getJsonObject(i);

                    String[] pair = new String[4];

                    pair[0] = JsonUtils.getInt(node, "id") + "";
                    pair[1] = JsonUtils.getString(node, "name");
                    pair[2] = JsonUtils.getString(node, "url");
                    pair[3] = "1";

                    pairList.add(pair);
                }
                userInfo.setExtraPairs(pairList);
            } else {
                userInfo.setExtraPairs((List<String[]>) null);
            }
            //收入
            int income = JsonUtils.getInt(jsonObject, "income");
            userInfo.setIncome(income);
            //所在行业
            int job = JsonUtils.getInt(jsonObject, "job");
            userInfo.setJob(job);
            //情感状态
            int marriage = JsonUtils.getInt(jsonObject, "marriage");
            userInfo.setNote(marriage);
            String nickNameAlt = JsonUtils.getString(jsonObject, "nickname");
            userInfo.setThumbUrl(nickNameAlt);
            //省份
            String personalLabel = JsonUtils.getString(jsonObject, "province");
            userInfo.setTag(personalLabel);
            //是否想要孩子
            int wantchird = JsonUtils.getInt(jsonObject, "wantchird");
            userInfo.setWantChild(wantchird);
            int withparent = JsonUtils.getInt(jsonObject, "withparent");
            userInfo.setFlag(withparent);

            //年龄
            int marry = JsonUtils.getInt(jsonObject, "age");
            userInfo.setWidth(marry);
            //标签的id集合
            String labelIds = JsonUtils.getString(jsonObject, "markids");
            userInfo.setLink(labelIds);
            //兴趣爱好
            String aboutLoves = JsonUtils.getString(jsonObject, "hobby");
            userInfo.setHobby(aboutLoves);
            //个人特征
            String charmNote = JsonUtils.getString(jsonObject, "feature");
            userInfo.setComment(charmNote);
            //头像认证状态
            int headPicStatus = JsonUtils.getInt(jsonObject, "headpicstatus");
            userInfo.setEndPage(headPicStatus);
            //个性签名审核状态
            int isaystatus = JsonUtils.getInt(jsonObject, "isaystatus");
            userInfo.setRetry(isaystatus);

            //资料完成百分比
            String infopercent = JsonUtils.getString(jsonObject, "infopercent");
            userInfo.setRemark(infopercent);
            String likesth = JsonUtils.getString(jsonObject, "likesth");
            userInfo.setExtra(likesth);
            String county = JsonUtils.getString(jsonObject, "county");
            userInfo.setSource(county);
            //血型
            int bloodtype = JsonUtils.getInt(jsonObject, "bloodtype");
            userInfo.setIndex(bloodtype);
            //体重
            int weight = JsonUtils.getInt(jsonObject, "weight");
            userInfo.setPosition(weight);
            String label = JsonUtils.getString(jsonObject, "jgprovince");
            userInfo.setLabel(label);
            int haspic = JsonUtils.getInt(jsonObject, "haspic");
            // The branch below tests the values set from headpicstatus and picurl. When the status
            // is non-zero and picurl is empty, the total is haspic plus privatepic; otherwise the
            // avatar counts as one more picture. Example: haspic 3, privatepic -1000, status 1 and
            // an empty picurl give 3 + 0 = 3. With a picurl the total is 3 + 1 + 0 = 4, and status
            // 0 always adds the 1.
            int privatepic = JsonUtils.getInt(jsonObject, "privatepic");

            // 照片总数，-1000 视为没有
            if (userInfo.getEndPage() != 0 && TextUtils.isEmpty(userInfo.getIconUrl())) {
                userInfo.setSortKey((haspic == -1000 ? 0 : haspic) + (privatepic == -1000 ? 0 : privatepic));
            } else {
                if (haspic == -1000) {
                    haspic = 0;
                }
                if (privatepic == -1000) {
                    privatepic = 0;
                }
                userInfo.setSortKey(haspic + 1 + privatepic);
            }

            //qq号码
            String qq = JsonUtils.getString(jsonObject, "qq");
            userInfo.setCaption(qq);
            //微信号码
            String weixin = JsonUtils.getString(jsonObject, "weixin");
            userInfo.setSummary(weixin);

            //我的爱情观
            int loveopinion = JsonUtils.getInt(jsonObject, "loveopinion");
            userInfo.setWeight(loveopinion);
            //对性不同的观点
            int sexOption = JsonUtils.getInt(jsonObject, "sexopinion");
            userInfo.setPriority(sexOption);
            //我的约会观
            int datingidea = JsonUtils.getInt(jsonObject, "datingidea");
            userInfo.setOffset(datingidea);

            //实名认证
            int realnameauth = JsonUtils.getInt(jsonObject, "realnameauth");
            userInfo.setMinX(realnameauth);
            //车主认证状态
            int carcertifystatus = JsonUtils.getInt(jsonObject, "carcertifystatus");
            userInfo.setMinY(carcertifystatus);
            //车主认证
            String carcertify = JsonUtils.getString(jsonObject, "carcertify");
            userInfo.setKeyword(carcertify);
            //身份证正面
            String frontpic = JsonUtils.getString(jsonObject, "frontpic");
            userInfo.setHost(frontpic);
            //身份证反面
            String backpic = JsonUtils.getString(jsonObject, "backpic");
            userInfo.setScheme(backpic);

            //车照
            String carpic = JsonUtils.getString(jsonObject, "carpic");
            userInfo.setEncoding(carpic);
            //驾照
            String dirvingpermitpic = JsonUtils.getString(jsonObject, "dirvingpermitpic");
            userInfo.setLocale(dirvingpermitpic);
            //昵称修改
            int nicknameupdate = JsonUtils.getInt(jsonObject, "nicknameupdate");
            userInfo.setBuild(nicknameupdate);

            //昵称认证状态
            int nicknamestatus = JsonUtils.getInt(jsonObject, "nicknamestatus");
            userInfo.setVersion(nicknamestatus);

            // 查看他人资料时的附加信息：打招呼内容、是否已心动、联系方式是否需要权限
            // （自己的资料中没有这几项）
            userInfo.setHint(jsonObject.has("hicontent") ? JsonUtils.getString(jsonObject, "hicontent") : "");
            // A user's own record lacks these fields, so a missing isheart reads as "0" and a
            // missing hicontent as "". contactlimit goes through intOf, so a missing field or
            // -1000 gives 0.
            userInfo.setToken(jsonObject.has("isheart") ? JsonUtils.getString(jsonObject, "isheart") : "0");
            userInfo.setLimit(intOf(jsonObject, "contactlimit", 0));

            //礼物列表
            pairs = JsonUtils.getJsonArray(jsonObject, "giftlist");
            // Each gift maps giftid, giftname, gifturl, number and costcoin into a
            // CountedSelectableItem. A missing giftlist sets the items to null rather than an
            // empty list, so readers must check for null.
            if (pairs != null) {
                int counts = pairs.length();
                List<CountedSelectableItem> pairList = new ArrayList<>(counts);

                for (int i = 0; i < counts; i++) {
                    JsonObject node = pairs.getJsonObject(i);
                    CountedSelectableItem userGiftInfo = new CountedSelectableItem();

                    userGiftInfo.setId(JsonUtils.getInt(node, "giftid"));
                    userGiftInfo.setName(JsonUtils.getString(node, "giftname"));
                    userGiftInfo.setPicture(JsonUtils.getString(node, "gifturl"));
                    userGiftInfo.setCount(JsonUtils.getInt(node, "number"));
                    userGiftInfo.setRank(JsonUtils.getInt(node, "costcoin"));
                    pairList.add(userGiftInfo);
                }
                userInfo.setItems(pairList);
            } else {
                userInfo.setItems((List<CountedSelectableItem>) null);
            }

            int pubdating = JsonUtils.getInt(jsonObject, "pubdating");
            userInfo.setPage(pubdating);

            /** 约会信息 */
            pairs = JsonUtils.getJsonArray(jsonObject, "datinglist");
            // Each dating entry becomes a TopicItem through the setters shown. A missing
            // datinglist sets null, not an empty list, just as for the photo and gift lists.
            if (pairs != null) {
                int counts = pairs.length();
                List<TopicItem> pairList = new ArrayList<>(counts);
                for (int i = 0; i < counts; i++) {
                    JsonObject node = pairs.getJsonObject(i);
                    TopicItem userDatingInfo = new TopicItem();
                    userDatingInfo.setId(JsonUtils.getInt(node, "id"));
                    userDatingInfo.setType(JsonUtils.getString(node, "type"));
                    userDatingInfo.setTitle(JsonUtils.getString(node, "title"));
                    userDatingInfo.setContent(JsonUtils.getString(node, "content"));
                    userDatingInfo.setCreateTime(JsonUtils.getString(node, "ctime"));
                    userDatingInfo.setUid(JsonUtils.getString(node, "dtime"));
                    userDatingInfo.setSex(JsonUtils.getInt(node, "topictype"));
                    userDatingInfo.setRemark(JsonUtils.getString(node, "topic"));
                    userDatingInfo.setExtra3(JsonUtils.getString(node, "location"));
                    userDatingInfo.setLongitude(JsonUtils.getString(node, "longitude"));
                    userDatingInfo.setLatitude(JsonUtils.getString(node, "latitude"));
                    userDatingInfo.setProvince(JsonUtils.getString(node, "province"));
                    userDatingInfo.setCity(JsonUtils.getString(node, "city"));

                    pairList.add(userDatingInfo);
                }
                userInfo.setPhotos(pairList);
            } else {
                userInfo.setPhotos((List<TopicItem>) null);
            }

            // Only headpicstatus values 2, 1, -1 and 0 write the picture keys; any other value
            // leaves the stored status and URL as they were. For 0 the stored URL is the newpicurl
            // value held via setSign, and for the others it is picurl.
            if (saveValue2Pref) {
                // 头像状态
                if (userInfo.getEndPage() == 2) {
                    setPrefString(context, PrefsDataProvider.PREF_PICURL_STATUS_KEY, "审核不通过");
                    setPrefString(context, PrefsDataProvider.PREF_PICURL_OF_LA_KEY, userInfo.getIconUrl());
                } else if (userInfo.getEndPage() == 1) {
                    setPrefString(context, PrefsDataProvider.PREF_PICURL_STATUS_KEY, "审核通过");
                    setPrefString(context, PrefsDataProvider.PREF_PICURL_OF_LA_KEY, userInfo.getIconUrl());
                } else if (userInfo.getEndPage() == -1) {
                    setPrefString(context, PrefsDataProvider.PREF_PICURL_STATUS_KEY, "");
                    setPrefString(context, PrefsDataProvider.PREF_PICURL_OF_LA_KEY, userInfo.getIconUrl());
                } else if (userInfo.getEndPage() == 0) {
                    setPrefString(context, PrefsDataProvider.PREF_PICURL_STATUS_KEY, "");
                    setPrefString(context, PrefsDataProvider.PREF_PICURL_OF_LA_KEY, userInfo.getSign());
                }
                // These values are read again from the JSON, not taken from userInfo. ID card and
                // car status are saved as text, while nickname and video status are saved as ints,
                // so each key must be read back with the matching getter.
                setPrefString(context, PrefsDataProvider.PREF_INTERIOR_ID_CARD_STATUS_KEY, "" + JsonUtils
                        .getInt(jsonObject, "realnameauth"));
                setPrefString(context, PrefsDataProvider.PREF_INTERIOR_CAR_STATUS_KEY, "" + JsonUtils
                        .getInt(jsonObject, "carcertifystatus"));
                setPrefString(context, PrefsDataProvider.PREF_INTERIOR_CAR_BRAND_KEY, JsonUtils
                        .getString(jsonObject, "carcertify"));
                setPrefString(context, PrefsDataProvider.PREF_INTERIOR_CAR_BRAND_REVIEW_KEY, JsonUtils
                        .getString(jsonObject, "carbrand"));
                setPrefString(context, PrefsDataProvider.PREF_ID_CARD_FRONT_KEY, JsonUtils.getString(jsonObject,
                        "frontpic"));
                setPrefString(context, PrefsDataProvider.PREF_ID_CARD_BACK_KEY, JsonUtils.getString(jsonObject,
                        "backpic"));
                setPrefString(context, PrefsDataProvider.PREF_CAR_PIC_KEY, JsonUtils.getString(jsonObject, "carpic"));
                setPrefString(context, PrefsDataProvider.PREF_LICENCE_PIC_KEY, JsonUtils.getString(jsonObject,
                        "dirvingpermitpic"));
                setPrefInt(context, PrefsDataProvider.PREF_INTERIOR_NICK_STATUS_KEY, JsonUtils.getInt(jsonObject,
                        "nicknamestatus"));
                setPrefInt(context, PrefsDataProvider.PREF_INTERIOR_NICK_EDITABLE_KEY, JsonUtils.getInt(jsonObject,
                        "nicknameupdate"));
                setPrefInt(context, PrefsDataProvider.PREF_INTERIOR_VIDEO_STATUS_KEY, JsonUtils.getInt(jsonObject,
                        "videostatus"));
                setPrefString(context, PrefsDataProvider.PREF_AUTHENTICATE_VIDEO_URL_KEY, JsonUtils.getString(jsonObject,
                        "videourl"));
                setPrefString(context, PrefsDataProvider.PREF_AUTHENTICATE_VIDEO_POSTER_KEY, JsonUtils.getString(jsonObject,
                        "posterurl"));
                setPrefInt(context, PrefsDataProvider.PREF_AUTHENTICATE_VIDEO_DURATION_KEY, JsonUtils
                        .getInt(jsonObject, "duration"));
                setPrefString(context, PrefsDataProvider.PREF_AUTHENTICATE_VIDEO_URL_NEW_KEY, JsonUtils.getString(
                        jsonObject, "newvideourl"));
                setPrefString(context, PrefsDataProvider.PREF_AUTHENTICATE_VIDEO_POSTER_NEW_KEY, JsonUtils
                        .getString(jsonObject, "newposterurl"));
                setPrefInt(context, PrefsDataProvider.PREF_AUTHENTICATE_VIDEO_DURATION_NEW_KEY, JsonUtils
                        .getInt(jsonObject, "newduration"));
            }
        } catch (JsonException e) {
            e.printStackTrace();
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * 获取用户资料，并同步到本地用户资料表
     *
     * @param context 应用上下文
     * @return 用户资料，没有或解析失败时为null
     */
    public static UserInfo getUserProfile(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
        String userInfoStr = sharedPreferences.getString(PrefsDataProvider.PREF_USER_INFO_KEY, "");
        UserInfo userInfo = null;

        if (AppUtils.isEmpty(userInfoStr)) {
            return null;
        }
        try {
            JsonObject jsonObject = new JsonObject(userInfoStr);
            int picStatus = JsonUtils.getInt(jsonObject, "headpicstatus");
            int haspic = JsonUtils.getInt(jsonObject, "haspic");//有几个照片
            //头像的图片
            String picurl;
            // With headpicstatus 0 the newer newpicurl is used, otherwise picurl. A non-empty
            // result adds one to haspic, so haspic 2 with a picture gives 3.
            if (picStatus == 0) {
                picurl = JsonUtils.getString(jsonObject, "newpicurl");
            } else {
                picurl = JsonUtils.getString(jsonObject, "picurl");
            }
            if (!TextUtils.isEmpty(picurl)) {
                haspic += 1;
            }
            //名字
            String name = JsonUtils.getString(jsonObject, "nickname");
            //uid
            String uid = JsonUtils.getString(jsonObject, "uid");
            // Age and height are read as ints and passed as decimal text, so an age of 28 becomes
            // "28".
            String age = JsonUtils.getInt(jsonObject, "age") + "";
            int sex = JsonUtils.getInt(jsonObject, "sex");

            String height = JsonUtils.getInt(jsonObject, "height") + "";
            int income = JsonUtils.getInt(jsonObject, "income");
            String province = JsonUtils.getString(jsonObject, "province");

            userInfo = new UserInfo(uid, age, sex, name, picurl, height, haspic, income, province);
            Logger.info("isuserexist", "判断用户信息--getUserProfileFromPref" + userInfo.toString());
            String tempUserId = userInfo.getUid();
            // Each successful call writes the profile through UserProfileProvider. An existing row
            // for the uid is updated, otherwise a row is inserted, so this getter has a database
            // write as a side effect.
            boolean has = UserProfileProvider.hasUserInfo(context, tempUserId);

            if (has) {
                UserProfileProvider.updateUserInfo(context, userInfo);
            } else {
                UserProfileProvider.insertUserInfo(context, userInfo);
            }

        } catch (JsonException e) {
            e.printStackTrace();
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * 获取达人信息
     */
    public static AccountInfo getTalentInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
        String talentInfoStr = sharedPreferences.getString(PrefsDataProvider.PREF_TALENT_INFO_KEY, "");
        AccountInfo accountInfo = null;

        // Returns null when no talent record is stored or its text is not valid JSON. Otherwise
        // each field is copied one to one from its JSON key.
        if (!AppUtils.isEmpty(talentInfoStr)) {
            try {
                JsonObject jsonObject = new JsonObject(talentInfoStr);
                accountInfo = new AccountInfo();

                //帐号
                accountInfo.setAccount(JsonUtils.getString(jsonObject, "account"));
                //帐号当前状态
                accountInfo.setAccountStatus(JsonUtils.getInt(jsonObject, "accountstatus"));
                //帐号类型
                accountInfo.setAccountType(JsonUtils.getInt(jsonObject, "accounttype"));
                //录音地址
                accountInfo.setAudio(JsonUtils.getString(jsonObject, "audio"));
                //录音时长
                accountInfo.setAudioTime(JsonUtils.getString(jsonObject, "audiotime"));
                //收款行
                accountInfo.setBank(JsonUtils.getString(jsonObject, "bank"));
                accountInfo.setBid(JsonUtils.getString(jsonObject, "bid"));
                //当前提现金额
                accountInfo.setCashAmount(JsonUtils.getString(jsonObject, "cashamount"));
                accountInfo.setCashIntegral(JsonUtils.getString(jsonObject, "cashintegral"));
                //审核状态
                accountInfo.setCheckFlag(JsonUtils.getInt(jsonObject, "checkflag"));
                accountInfo.setContent(JsonUtils.getString(jsonObject, "content"));
                //创建时间
                accountInfo.setCreateTime(JsonUtils.getString(jsonObject, "ctime"));
                accountInfo.setId(JsonUtils.getString(jsonObject, "id"));
                //当前积分
                accountInfo.setIntegral(JsonUtils.getString(jsonObject, "integral"));
                //关键词
                accountInfo.setKeywords(JsonUtils.getString(jsonObject, "keywords"));
                //真实姓名
                accountInfo.setName(JsonUtils.getString(jsonObject, "name"));
                // 户名即真实姓名；账户页读的是accountName
                accountInfo.setAccountName(JsonUtils.getString(jsonObject, "name"));
                //特长
                accountInfo.setStunt(JsonUtils.getString(jsonObject, "stunt"));
                //累计获得积分
                accountInfo.setTotalIntegral(JsonUtils.getString(jsonObject, "totalintegral"));
                accountInfo.setUid(JsonUtils.getString(jsonObject, "uid"));
                //最新更新时间
                accountInfo.setUpdateTime(JsonUtils.getString(jsonObject, "utime"));
                //账户审核标志
                accountInfo.setAccountCheckFlag(JsonUtils.getInt(jsonObject, "accountcheckflag"));
                Logger.info("talent", "达人信息-->" + accountInfo.toString());

            } catch (JsonException e) {
                e.printStackTrace();
                accountInfo = null;
            }
        }
        return accountInfo;
    }

    public List<CheckedOption> getMaleList(int sex) {
        // Sex 1 gives the male labels and sex 2 the female ones; any other value gives a new empty
        // list. A non-empty result is a fixed-size view of the cached array: set writes through,
        // and add or remove throw UnsupportedOperationException.
        if (sex == 1) {
            return Arrays.asList(firstPlaceList);
        }
        if (sex == 2) {
            return Arrays.asList(secondPlaceList);
        }
        return new ArrayList<>();
    }

    public List<PricedItem> getVipList(int sex) {
        // Sex 1 gives the gifts from PREF_BASE_GIFT_MALE_KEY and sex 2 those from
        // PREF_BASE_GIFT_FEMALE_KEY; other values give an empty list.
        if (sex == 1) {
            return Arrays.asList(vipPackages);
        }

        if (sex == 2) {
            return Arrays.asList(beanPackages);
        }

        return new ArrayList<>();
    }

    public List<CheckedOption> getCityList(int sex) {
        Logger.info("iscity", "性别-->" + sex);
        // The mapping is the reverse of getMaleList: sex 1 gets the female labels and sex 2 the
        // male ones.
        if (sex == 1) {
            return Arrays.asList(secondPlaceList);
        }
        if (sex == 2) {
            return Arrays.asList(firstPlaceList);
        }
        return new ArrayList<>();
    }

    public List<CheckedOption> getDatingList(int sex) {
        // Sex 1 gives the male features and sex 2 the female ones. getDatingListReversed below
        // swaps the two.
        if (sex == 1) {
            return Arrays.asList(maleCacheList);
        }
        if (sex == 2) {
            return Arrays.asList(femaleCacheList);
        }
        return new ArrayList<>();
    }

    public List<CheckedOption> getDatingListReversed(int sex) {
        if (sex == 1) {
            return Arrays.asList(femaleCacheList);
        }
        if (sex == 2) {
            return Arrays.asList(maleCacheList);
        }
        return new ArrayList<>();
    }

    public List<CheckedOption> getTypeList(int sex) {
        // Sex 1 gives the male hot keywords (cachedTypeListA) and sex 2 the female ones
        // (cachedTypeListB).
        if (sex == 1) {
            return Arrays.asList(cachedTypeListA);
        }
        if (sex == 2) {
            return Arrays.asList(cachedTypeListB);
        }
        return new ArrayList<>();
    }

    public List<CheckedOption> getCityCacheList() {
        // The empty branch returns a mutable ArrayList, while the other returns a fixed-size view.
        // Adding to the result therefore works only when the array was empty. The list getters
        // below follow the same pattern.
        if (cityCacheList.length == 0) {
            return new ArrayList<>();
        }
        return Arrays.asList(cityCacheList);
    }

    public List<CheckedOption> getDistrictCacheList() {
        if (districtCacheList.length == 0) {
            return new ArrayList<>();
        }
        return Arrays.asList(districtCacheList);
    }

    public List<NamedImage> getBannerList() {
        if (bannerItems.length == 0) {
            return new ArrayList<>();
        }
        return Arrays.asList(bannerItems);
    }

    public List<CheckedOption> getGoodsListA() {
        if (goodsListA.length == 0) {
            return new ArrayList<>();
        }
        return Arrays.asList(goodsListA);
    }

    public List<CheckedOption> getGoodsListB() {
        if (goodsListB.length == 0) {
            return new ArrayList<>();
        }
        return Arrays.asList(goodsListB);
    }

    public List<CheckedOption> getGoodsListC() {
        if (goodsListC.length == 0) {
            return new ArrayList<>();
        }
        return Arrays.asList(goodsListC);
    }

    public List<CheckedOption> getGoodsListD() {
        if (goodsListD.length == 0) {
            return new ArrayList<>();
        }
        return Arrays.asList(goodsListD);
    }

    // ------------------------------------------------------------------ 服务端配置中的选项列表
    //
    // /config/app的data整体保存在PREF_APPSERVER_DEFAULT_CONFIG_KEY中。各选项列表在data中以
    // PREF_BASE_EDUCATION_KEY等为键，值为数组（或数组的JSON文本），每项为
    // {"key":代码,"value":显示文字}，也可带"id"、"name"、"desc"、"icon"。礼物列表的项为
    // {"id","name","url","price"}，车型列表的项为{"name","url"}。配置中没有的列表用下面的默认内容。

    /** 默认列表首项的占位选项 */
    private static final String PLACEHOLDER = "请选择";
    /** 筛选用列表末尾的"不限"选项，代码为0 */
    private static final String UNLIMITED = "不限";

    /**
     * namedOptions turns these into codes 1 to 6. getEducationOptions puts 请选择 at code 0 in front
     * when it falls back to them.
     */
    private static final String[] DEFAULT_EDUCATIONS = {"高中及以下", "中专", "大专", "本科", "硕士", "博士"};
    // 资料页按"5千-1万元"、"1万-2万元"这样的文字定位收入，默认列表用同样的写法
    private static final String[] DEFAULT_INCOMES = {"2千元以下", "2千-5千元", "5千-1万元", "1万-2万元",
            "2万-5万元", "5万元以上"};
    /**
     * Eleven jobs, coded 1 to 11; with the placeholder, getJobOptions gives twelve entries.
     */
    private static final String[] DEFAULT_JOBS = {"学生", "IT/互联网", "金融", "教育/科研", "医疗", "政府/事业单位", "制造业",
            "商业/服务业", "文化/传媒", "自由职业", "其他"};
    /**
     * The opinion defaults get no placeholder. The love opinions have codes 1 to 6, and the
     * screening variant appends 不限 with code 0.
     */
    private static final String[] DEFAULT_LOVE_OPINIONS = {"一见钟情", "日久生情", "宁缺毋滥", "顺其自然", "爱情至上", "门当户对"};
    private static final String[] DEFAULT_SEX_OPINIONS = {"可以接受婚前性行为", "不接受婚前性行为", "视感情而定", "不便透露"};
    private static final String[] DEFAULT_DATING_OPINIONS = {"先做朋友", "奔着结婚去", "AA制约会", "男方买单", "随缘"};
    /**
     * The smoking and drinking lists are not read from the config; getLifestyleOptions and
     * getHabitOptions use them directly.
     */
    private static final String[] DEFAULT_SMOKING = {"不吸烟", "偶尔吸烟", "经常吸烟"};
    private static final String[] DEFAULT_DRINKING = {"不喝酒", "偶尔喝酒", "经常喝酒"};
    /**
     * Twelve labels per sex. The male and female arrays are the defaults for firstPlaceList and
     * secondPlaceList.
     */
    private static final String[] DEFAULT_LABELS_MALE = {"阳光", "幽默", "稳重", "有责任心", "上进", "顾家", "浪漫", "细心", "大方",
            "成熟", "体贴", "健谈"};
    private static final String[] DEFAULT_LABELS_FEMALE = {"温柔", "可爱", "善良", "知性", "文艺", "开朗", "独立", "贤惠", "活泼",
            "优雅", "体贴", "大方"};
    private static final String[] DEFAULT_FEATURES_MALE = {"高大", "帅气", "阳光", "肌肉", "斯文", "戴眼镜", "有胡子", "短发"};
    private static final String[] DEFAULT_FEATURES_FEMALE = {"长发", "短发", "大眼睛", "苗条", "高挑", "娇小", "甜美", "有气质"};
    private static final String[] DEFAULT_HOBBIES = {"旅行", "电影", "音乐", "美食", "阅读", "运动", "摄影", "游戏", "购物", "宠物"};
    private static final String[] DEFAULT_CHARMS = {"笑容", "眼睛", "声音", "气质", "身材", "双手", "头发", "性格"};
    private static final String[] DEFAULT_HOT_KEYWORDS_MALE = {"温柔", "长发", "身材好", "高学历", "爱笑"};
    private static final String[] DEFAULT_HOT_KEYWORDS_FEMALE = {"有车", "有房", "高个子", "成熟稳重", "幽默"};
    /** 约会主题，代码0为"全部" */
    private static final String[] DEFAULT_DATING_TYPES = {"全部", "吃饭", "看电影", "旅行", "运动", "约会", "相亲", "其他"};
    /**
     * Must have the same length as DEFAULT_DATING_TYPES (eight each). defaultDatingTypes reads
     * both at the same index and would throw ArrayIndexOutOfBoundsException if this one were
     * shorter.
     */
    private static final String[] DEFAULT_DATING_TYPE_DESCS = {"全部主题", "一起吃顿饭", "一起看场电影", "结伴去旅行", "一起运动",
            "浪漫约会", "以结婚为目的", "其他活动"};
    private static final String[] DEFAULT_SPORTS = {"跑步", "游泳", "羽毛球", "篮球", "网球", "乒乓球", "健身", "瑜伽", "登山", "骑行"};
    private static final String[] DEFAULT_STUNTS = {"唱歌", "跳舞", "乐器", "绘画", "摄影", "厨艺", "健身", "聊天"};
    /**
     * Each entry must be integer text, because amountOptions parses it with Integer.parseInt and a
     * non-number would throw NumberFormatException during the config load.
     */
    private static final String[] DEFAULT_WITHDRAW_AMOUNTS = {"50", "100", "200", "500"};
    /**
     * Used only by getSysMessages, which reads PREF_SYS_DEFINE_MSG_KEY from the config on each
     * call and otherwise codes these five from 1.
     */
    private static final String[] DEFAULT_SYS_MESSAGES = {"你好，很高兴认识你", "可以交个朋友吗？", "看了你的资料，很喜欢",
            "有空一起出来喝杯咖啡吧", "周末有什么安排？"};

    /** 内存中各列表所依据的配置文本；为null时下次取实例会重新填充 */
    private String loadedConfig = null;

    /** 已保存的服务端配置（/config/app的data），没有或无法解析时为null */
    private static JsonObject storedConfig() {
        // Depends on LaApplication.getAppContext. Before a context exists it returns null, and
        // callers fall back to their defaults. Parse failures are logged and also give null, so a
        // corrupt config behaves like a missing one.
        Context context = LaApplication.getAppContext();
        if (context == null) {
            return null;
        }
        String text = getPrefString(context, PREF_APPSERVER_DEFAULT_CONFIG_KEY);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JsonObject(text);
        } catch (JsonException e) {
            Logger.info("LaLa", "配置无法解析--" + e.getMessage());
            return null;
        }
    }

    /** 配置中某个键的数组，没有时为null */
    private static JsonArray configArray(JsonObject config, String key) {
        // Accepts the list either as a JSON array or as a string holding array text such as
        // "[{...}]"; leading spaces are trimmed before the check. Any other value type, and text
        // that fails to parse, gives null.
        if (config == null || !config.has(key)) {
            return null;
        }
        try {
            Object value = config.get(key);
            if (value instanceof JsonArray) {
                return (JsonArray) value;
            }
            if (value instanceof String && ((String) value).trim().startsWith("[")) {
                return new JsonArray((String) value);
            }
        } catch (JsonException e) {
            Logger.info("LaLa", "配置项" + key + "无法解析--" + e.getMessage());
        }
        return null;
    }

    /**
     * Treats -1000 the same as an absent key, so {"key":-1000} and {} both give defValue. Every
     * other int, including 0 and negative numbers, is returned as read.
     */
    private static int intOf(JsonObject item, String key, int defValue) {
        if (!item.has(key)) {
            return defValue;
        }
        int value = JsonUtils.getInt(item, key);
        return value == -1000 ? defValue : value;
    }

    /**
     * Falls back to the second key when the first is absent or empty. For example,
     * {"value":"","name":"A"} read with ("value","name") gives "A". When neither key helps, the
     * first read's result comes back, which is "" if the first key was absent.
     */
    private static String textOf(JsonObject item, String first, String second) {
        String value = item.has(first) ? JsonUtils.getString(item, first) : "";
        if (TextUtils.isEmpty(value) && item.has(second)) {
            value = JsonUtils.getString(item, second);
        }
        return value;
    }

    /** 把选项数组解析成CheckedOption；没有key时依次用id、下标 */
    private static CheckedOption[] parseOptions(JsonArray array) {
        List<CheckedOption> options = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JsonObject item = array.getItem(i);
            // Entries for which getItem gives null are skipped, so the result can be shorter than
            // the array. Later entries still use their original index i as the fallback code.
            if (item == null) {
                continue;
            }
            // The code comes from key, then id, then position. At index 4, {"id":9,"value":"x"}
            // gets key 9 and id 9, while {"value":"y"} gets key 4 and id 4. Value and name each
            // fall back to the other, so an item with only "name" still has display text.
            int key = intOf(item, "key", intOf(item, "id", i));
            int id = intOf(item, "id", key);
            String value = textOf(item, "value", "name");
            String name = textOf(item, "name", "value");
            // The description comes from desc, or from description when desc is empty. The icon,
            // from icon or iconurl, is set only when non-empty.
            CheckedOption option = new CheckedOption(id, key, name, value, textOf(item, "desc", "description"));
            String icon = textOf(item, "icon", "iconurl");
            if (!TextUtils.isEmpty(icon)) {
                option.setIconUrl(icon);
            }
            options.add(option);
        }
        return options.toArray(new CheckedOption[options.size()]);
    }

    /** 固定的JSON选项列表（本类的*_OPTIONS_JSON） */
    private static CheckedOption[] fixedOptions(String json) {
        // A parse failure yields an empty array rather than an exception, so callers such as
        // getBloodOptions must handle length 0.
        try {
            return parseOptions(new JsonArray(json));
        } catch (JsonException e) {
            return new CheckedOption[0];
        }
    }

    /** 按顺序生成选项，代码从1开始 */
    private static CheckedOption[] namedOptions(String[] values) {
        // Codes and ids are the position plus one, so {"a","b"} gives codes 1 and 2 and leaves 0
        // free for 请选择 or 不限. The text fills both name and value, and the description is "".
        CheckedOption[] options = new CheckedOption[values.length];
        for (int i = 0; i < values.length; i++) {
            options[i] = new CheckedOption(i + 1, i + 1, values[i], values[i], "");
        }
        return options;
    }

    /** 在列表前加"请选择"（代码0） */
    private static CheckedOption[] withPlaceholder(CheckedOption[] options) {
        // Every entry moves one place right. With three items the result has four, and the item
        // with code 1 sits at index 1, so code equals index only when the input codes run 1, 2, 3
        // in order.
        CheckedOption[] result = new CheckedOption[options.length + 1];
        result[0] = new CheckedOption(0, 0, PLACEHOLDER, PLACEHOLDER, "");
        System.arraycopy(options, 0, result, 1, options.length);
        return result;
    }

    /** 在列表末尾加"不限"（代码0），前面各项的下标不变 */
    private static CheckedOption[] withUnlimited(CheckedOption[] options) {
        // For example, five options at indexes 0 to 4 become six, with 不限 at index 5 and code 0.
        CheckedOption[] result = Arrays.copyOf(options, options.length + 1);
        result[options.length] = new CheckedOption(0, 0, UNLIMITED, UNLIMITED, "");
        return result;
    }

    /** 配置中的列表，配置中没有时为默认列表 */
    private static CheckedOption[] configOptions(JsonObject config, String key, CheckedOption[] defaults) {
        // A config list that parses to no entries counts as absent. The config list is returned
        // unchanged, so the placeholder the callers wrap around their defaults is not added to
        // server lists. Whether a server list starts with 请选择 depends on the config. The defaults
        // argument is built before the call, even when it goes unused.
        JsonArray array = configArray(config, key);
        if (array != null) {
            CheckedOption[] options = parseOptions(array);
            if (options.length > 0) {
                return options;
            }
        }
        return defaults;
    }

    private static CheckedOption[] configOptions(String key, CheckedOption[] defaults) {
        // Reads and parses the stored config on every call. Getters that use this overload, such
        // as getIncomeOptions, therefore cost a preference read and a JSON parse each time, but
        // they always see the latest saved config.
        return configOptions(storedConfig(), key, defaults);
    }

    /**
     * 按已保存的配置填充内存中的列表。配置变化（或resetConfigData之后）时重新填充：
     * 标签、特征、爱好、魅力部位、热门筛选词、约会主题、运动、达人技能、提现金额、举报原因、
     * 约会观筛选项、车型和礼物。
     */
    private synchronized void ensureConfigLoaded() {
        Context context = LaApplication.getAppContext();
        // A null context gives "" rather than null, so equals never runs on null. On the first
        // call loadedConfig is null, so "".equals(null) is false and the lists are built from
        // defaults; later calls with the same "" return at once.
        String text = context == null ? "" : getPrefString(context, PREF_APPSERVER_DEFAULT_CONFIG_KEY);
        if (text.equals(loadedConfig)) {
            return;
        }
        loadedConfig = text;
        // storedConfig reads the preference a second time. The JsonObject parsed here is shared by
        // all the lists below, so one load parses the config once.
        JsonObject config = storedConfig();
        firstPlaceList = configOptions(config, PREF_BASE_LABEL_MALE_KEY, namedOptions(DEFAULT_LABELS_MALE));
        secondPlaceList = configOptions(config, PREF_BASE_LABEL_FEMALE_KEY, namedOptions(DEFAULT_LABELS_FEMALE));
        maleCacheList = configOptions(config, PREF_BASE_FEATURE_MALE_KEY, namedOptions(DEFAULT_FEATURES_MALE));
        femaleCacheList = configOptions(config, PREF_BASE_FEATURE_FEMALE_KEY, namedOptions(DEFAULT_FEATURES_FEMALE));
        cityCacheList = configOptions(config, PREF_BASE_HOBBIES_KEY, namedOptions(DEFAULT_HOBBIES));
        districtCacheList = configOptions(config, PREF_BASE_CHARMS_KEY, namedOptions(DEFAULT_CHARMS));
        cachedTypeListA = configOptions(config, PREF_HOT_KEYWORDS_MALE_KEY, namedOptions(DEFAULT_HOT_KEYWORDS_MALE));
        cachedTypeListB = configOptions(config, PREF_HOT_KEYWORDS_FEMALE_KEY, namedOptions(DEFAULT_HOT_KEYWORDS_FEMALE));
        // This cached list gets 不限 appended, while getDatingOpinions returns the same config list
        // without it.
        datingOptionList = withUnlimited(configOptions(config, PREF_DATING_OPINION_KEY,
                namedOptions(DEFAULT_DATING_OPINIONS)));
        goodsListA = configOptions(config, PREF_BASE_STUNT_TALENT_KEY, namedOptions(DEFAULT_STUNTS));
        goodsListB = configOptions(config, PREF_BASE_DATING_TYPE_KEY, defaultDatingTypes());
        goodsListC = configOptions(config, PREF_BASE_DATING_SPORT_KEY, namedOptions(DEFAULT_SPORTS));
        goodsListD = configOptions(config, PREF_BASE_WITHDRAW_AMOUNT_KEY, amountOptions());
        // Report reasons always come from the fixed JSON constant, whatever the config holds.
        cachedProfileList = new ArrayList<>(Arrays.asList(fixedOptions(REPORT_REASON_OPTIONS_JSON)));
        // Car brands and gifts have no defaults. A missing key makes configArray return null,
        // which carBrands and gifts turn into empty arrays.
        bannerItems = carBrands(configArray(config, PREF_BASE_CAR_BRAND_KEY));
        vipPackages = gifts(configArray(config, PREF_BASE_GIFT_MALE_KEY));
        beanPackages = gifts(configArray(config, PREF_BASE_GIFT_FEMALE_KEY));
    }

    private static CheckedOption[] defaultDatingTypes() {
        // Codes start at 0 here, so 全部 has code 0 and index equals code for all eight entries,
        // unlike namedOptions lists, which start at 1.
        CheckedOption[] options = new CheckedOption[DEFAULT_DATING_TYPES.length];
        for (int i = 0; i < options.length; i++) {
            options[i] = new CheckedOption(i, i, DEFAULT_DATING_TYPES[i], DEFAULT_DATING_TYPES[i],
                    DEFAULT_DATING_TYPE_DESCS[i]);
        }
        return options;
    }

    /** 提现金额，代码即金额（元） */
    private static CheckedOption[] amountOptions() {
        // Ids run 1 to 4 while each code is the amount itself: "200" becomes id 3 with code 200.
        CheckedOption[] options = new CheckedOption[DEFAULT_WITHDRAW_AMOUNTS.length];
        for (int i = 0; i < options.length; i++) {
            int amount = Integer.parseInt(DEFAULT_WITHDRAW_AMOUNTS[i]);
            options[i] = new CheckedOption(i + 1, amount, DEFAULT_WITHDRAW_AMOUNTS[i], DEFAULT_WITHDRAW_AMOUNTS[i], "");
        }
        return options;
    }

    private static NamedImage[] carBrands(JsonArray array) {
        // The name comes from name or value and the picture URL from url or icon. Null entries are
        // skipped, and a null array gives an empty result.
        List<NamedImage> brands = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JsonObject item = array.getItem(i);
                if (item != null) {
                    brands.add(new NamedImage(textOf(item, "name", "value"), textOf(item, "url", "icon")));
                }
            }
        }
        return brands.toArray(new NamedImage[brands.size()]);
    }

    private static PricedItem[] gifts(JsonArray array) {
        // The id comes from id or giftid and the price from price or costcoin; each is 0 when
        // missing or -1000. One URL, from url or gifturl, is stored as both the picture and the
        // image URL.
        List<PricedItem> gifts = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JsonObject item = array.getItem(i);
                if (item == null) {
                    continue;
                }
                PricedItem gift = new PricedItem();
                gift.setId(intOf(item, "id", intOf(item, "giftid", 0)));
                gift.setName(textOf(item, "name", "giftname"));
                String url = textOf(item, "url", "gifturl");
                gift.setPicture(url);
                gift.setImageUrl(url);
                gift.setPrice(intOf(item, "price", intOf(item, "costcoin", 0)));
                gifts.add(gift);
            }
        }
        return gifts.toArray(new PricedItem[gifts.size()]);
    }

    // ------------------------------------------------------------------ 资料项的选项（首项为"请选择"）

    public CheckedOption[] getEducationOptions() {
        // Without a config list this gives seven entries: 请选择 at code 0, then codes 1 to 6 in
        // DEFAULT_EDUCATIONS order.
        return configOptions(PREF_BASE_EDUCATION_KEY, withPlaceholder(namedOptions(DEFAULT_EDUCATIONS)));
    }

    public CheckedOption[] getIncomeOptions() {
        // With the defaults there are seven entries, 请选择 at code 0 and then the six income bands
        // coded 1 to 6.
        return configOptions(PREF_BASE_INCOME_KEY, withPlaceholder(namedOptions(DEFAULT_INCOMES)));
    }

    /** 收入选项，用于判断配置是否可用及显示收入 */
    public CheckedOption[] getCheckedOptions() {
        // Builds a new array from the config on each call, the same as getIncomeOptions;
        // getServerList and getServerConfigs below do the same.
        return getIncomeOptions();
    }

    /** 收入选项，通话记录中显示对方收入 */
    public CheckedOption[] getServerList() {
        return getIncomeOptions();
    }

    /** 收入选项，用于判断配置是否可用 */
    public CheckedOption[] getServerConfigs() {
        return getIncomeOptions();
    }

    /** 身高，代码为厘米数，显示为"175cm" */
    public CheckedOption[] getHeightOptions() {
        List<CheckedOption> heights = new ArrayList<>();
        // The defaults run from 140 to 210 cm, 71 heights, each coded with its centimetres. With
        // the placeholder the list has 72 entries, and a height row's index is cm minus 139, so
        // 175 cm sits at index 36.
        for (int cm = 140; cm <= 210; cm++) {
            heights.add(new CheckedOption(cm, cm, cm + "cm", cm + "cm", ""));
        }
        return configOptions(PREF_BASE_HEIGHT_KEY, withPlaceholder(heights.toArray(new CheckedOption[heights.size()])));
    }

    /** 体重，每5公斤一档，如"66-70kg" */
    public CheckedOption[] getWeightOptions() {
        List<String> weights = new ArrayList<>();
        weights.add("40kg以下");
        // The loop steps through 41, 46 and so on up to 96, adding 12 bands from "41-45kg" to
        // "96-100kg". With the first and last labels that makes 14 names coded 1 to 14, and 15
        // entries with 请选择, so code 2 is "41-45kg".
        for (int kg = 41; kg < 100; kg += 5) {
            weights.add(kg + "-" + (kg + 4) + "kg");
        }
        weights.add("100kg以上");
        return configOptions(PREF_BASE_WEIGHT_KEY, withPlaceholder(namedOptions(weights.toArray(new String[weights.size()]))));
    }

    public CheckedOption[] getJobOptions() {
        // Twelve entries with the defaults; getOccupationOptions returns the same list.
        return configOptions(PREF_BASE_JOB_KEY, withPlaceholder(namedOptions(DEFAULT_JOBS)));
    }

    public CheckedOption[] getOccupationOptions() {
        return getJobOptions();
    }

    public CheckedOption[] getBloodOptions() {
        // The fixed lists below are parsed again on each call and come back empty if their JSON
        // fails to parse.
        return fixedOptions(BLOOD_TYPE_OPTIONS_JSON);
    }

    public CheckedOption[] getMarriageOptions() {
        return fixedOptions(MARRIAGE_OPTIONS_JSON);
    }

    public CheckedOption[] getCarOptions() {
        // Reads OWNERSHIP_OPTIONS_FIRST_JSON, whereas the house and property getters read the
        // SECOND constant.
        return fixedOptions(OWNERSHIP_OPTIONS_FIRST_JSON);
    }

    public CheckedOption[] getHouseOptions() {
        return fixedOptions(OWNERSHIP_OPTIONS_SECOND_JSON);
    }

    /** 房产 */
    public CheckedOption[] getPropertyOptions() {
        return fixedOptions(OWNERSHIP_OPTIONS_SECOND_JSON);
    }

    public CheckedOption[] getWantChildOptions() {
        return fixedOptions(WANT_OPTIONS_JSON);
    }

    /** 能否接受异地恋 */
    public CheckedOption[] getDistanceOptions() {
        // Reads CAN_OPTIONS_FIRST_JSON; getBefmarryOptions reads the SECOND constant, which holds
        // the same text.
        return fixedOptions(CAN_OPTIONS_FIRST_JSON);
    }

    /** 能否接受婚前同居 */
    public CheckedOption[] getBefmarryOptions() {
        return fixedOptions(CAN_OPTIONS_SECOND_JSON);
    }

    /** 是否愿意与父母同住 */
    public CheckedOption[] getWithParentOptions() {
        // getWithParentOptions and getFamilyOptions return separately parsed copies of the same
        // WILLING_OPTIONS_JSON list.
        return fixedOptions(WILLING_OPTIONS_JSON);
    }

    /** 家庭：是否愿意与父母同住 */
    public CheckedOption[] getFamilyOptions() {
        return fixedOptions(WILLING_OPTIONS_JSON);
    }

    /** 基本资料：星座 */
    public CheckedOption[] getBasicProfileOptions() {
        return fixedOptions(CONSTELLATION_OPTIONS_JSON);
    }

    /** 生活习惯：吸烟 */
    public CheckedOption[] getLifestyleOptions() {
        // Four entries: 请选择, then codes 1 to 3 from DEFAULT_SMOKING.
        return withPlaceholder(namedOptions(DEFAULT_SMOKING));
    }

    /** 习惯：饮酒 */
    public CheckedOption[] getHabitOptions() {
        // Four entries: 请选择, then codes 1 to 3 from DEFAULT_DRINKING.
        return withPlaceholder(namedOptions(DEFAULT_DRINKING));
    }

    /** 户口所在地，代码为省份序号（从1开始） */
    public CheckedOption[] getHukouOptions() {
        // Codes follow the order of the AppHelper provinces array, so the first province has code
        // 1. A null array yields only the 请选择 entry.
        String[] provinces = AppHelper.getInstance().getProvinces();
        return withPlaceholder(namedOptions(provinces == null ? new String[0] : provinces));
    }

    // ------------------------------------------------------------------ 观点（无占位项；筛选用的末尾加"不限"）

    public CheckedOption[] getLoveOpinionOptions() {
        // No placeholder here: the defaults have codes 1 to 6, and a config list is used as is.
        // getLoveOpinions and getLoveOpinionItems return the same list.
        return configOptions(PREF_LOVE_OPINION_KEY, namedOptions(DEFAULT_LOVE_OPINIONS));
    }

    public CheckedOption[] getLoveOpinions() {
        return getLoveOpinionOptions();
    }

    public CheckedOption[] getLoveOpinionItems() {
        return getLoveOpinionOptions();
    }

    public CheckedOption[] getLoveOpinionScreenOptions() {
        // Appends 不限 with code 0 after the six defaults, at index 6, and leaves the other entries
        // at the same indexes as in getLoveOpinionOptions.
        return withUnlimited(getLoveOpinionOptions());
    }

    public CheckedOption[] getSexOpinionOptions() {
        // Four defaults coded 1 to 4; getSexOptions and getOpinionItems return the same list.
        return configOptions(PREF_SEX_OPINION_KEY, namedOptions(DEFAULT_SEX_OPINIONS));
    }

    public CheckedOption[] getSexOptions() {
        return getSexOpinionOptions();
    }

    /** 对性的看法（他人主页按资料中的代码显示） */
    public CheckedOption[] getOpinionItems() {
        return getSexOpinionOptions();
    }

    /** 筛选用的对性的看法 */
    public CheckedOption[] getScreenOptions() {
        // Five entries with the defaults, with 不限 last at index 4.
        return withUnlimited(getSexOpinionOptions());
    }

    public CheckedOption[] getDatingOpinions() {
        // Reads PREF_DATING_OPINION_KEY on each call. It differs from the cached datingOptionList
        // in having no 不限 entry and in seeing config changes without a rebuild.
        return configOptions(PREF_DATING_OPINION_KEY, namedOptions(DEFAULT_DATING_OPINIONS));
    }

    public CheckedOption[] getDatingIntentOptions() {
        return getDatingOpinions();
    }

    // ------------------------------------------------------------------ 标签类（与内存中的列表相同）

    public CheckedOption[] getMaleFeatureLabels() {
        // Calls ensureConfigLoaded first so that a config saved since the last getInstance is
        // picked up, then returns the cached array itself.
        ensureConfigLoaded();
        return maleCacheList;
    }

    public CheckedOption[] getFemaleFeatureLabels() {
        ensureConfigLoaded();
        return femaleCacheList;
    }

    public CheckedOption[] getHobbyLabels() {
        ensureConfigLoaded();
        return cityCacheList;
    }

    public CheckedOption[] getCharmLabels() {
        ensureConfigLoaded();
        return districtCacheList;
    }

    /** 达人技能 */
    public CheckedOption[] getGeekSkills() {
        // Talent skills come from PREF_BASE_STUNT_TALENT_KEY or DEFAULT_STUNTS, coded from 1.
        ensureConfigLoaded();
        return goodsListA;
    }

    /** 约会主题，首项为"全部" */
    public Collection<CheckedOption> getDatingTypeList() {
        // getGoodsListB gives a fixed-size view, or a new ArrayList when the array is empty. With
        // the defaults it has eight entries, with 全部 first at code 0.
        ensureConfigLoaded();
        return getGoodsListB();
    }

    /** 运动项目 */
    public Collection<CheckedOption> getSportOptions() {
        ensureConfigLoaded();
        return getGoodsListC();
    }

    /** 发私信时可选的预设消息 */
    public CheckedOption[] getSysMessages() {
        // Codes 1 to 5 with the defaults; a config list under PREF_SYS_DEFINE_MSG_KEY replaces
        // them as parsed.
        return configOptions(PREF_SYS_DEFINE_MSG_KEY, namedOptions(DEFAULT_SYS_MESSAGES));
    }

    /**
     * The nested class loads only when getInstance first reads INSTANCE, which gives lazy,
     * once-only creation without explicit locking.
     */
    private static class InstanceHolder {
        public static final PrefsDataProvider INSTANCE = new PrefsDataProvider();
    }

}
