/*
 * Holds the preference key that MainActivity reads and then sets to false through SettingsStore.
 */
package com.zalrara.la.base.application;

public class PrefConstants {
    /**
     * 首次进入应用，检测用户录制列表中是否存在视频操作用到的 Key
     */
    public static final String HAS_VIDEO_EXIST_PREF_KEY = "Qupai_has_video_exist_in_user_list_pref";
}
