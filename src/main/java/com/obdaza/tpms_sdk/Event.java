/*
 * Collects the SDK's shared constants: int result codes delivered to callbacks and string event
 * names. Every failure code is negative and each value is distinct, while CODE_SUCCESS is the only
 * positive one.
 */
package com.obdaza.tpms_sdk;

public class Event {
    public static final int CODE_FAILED = -999;
    public static final int CODE_FAILED_BACKGROUND_LIMIT = -3;
    public static final int CODE_FAILED_DENIED_BY_CLOUD = -2;
    /**
     * Set by RegisterPackageTask and SubscribeEventTask whenever the service call throws,
     * including a NullPointerException while no service is held.
     */
    public static final int CODE_FAILED_EXCEPTION_HAPPEND = -101;
    public static final int CODE_FAILED_INVALID_PAREMTER = -4;
    public static final int CODE_FAILED_IPMESSAGE_NUMBER_BLOCKED = -6;
    public static final int CODE_FAILED_IPMESSAGE_UNKNOWN_ERROR = -7;
    public static final int CODE_FAILED_IPMESSAGE_UNSUPPORT = -5;
    public static final int CODE_FAILED_NOT_SUPPORT_EVENT = -100;
    public static final int CODE_FAILED_PERMISSION_DENIED = -1;
    /**
     * Tasks compare the service's reply to this by equality, so a reply of 0 or 2 still goes to
     * onFail unchanged.
     */
    public static final int CODE_SUCCESS = 1;
    public static final String DOT = ".";
    public static final String EVENT_APP_ENTER_BACKGROUND = "app_enter_background";
    public static final String EVENT_APP_INSTALL = "app_install";
    public static final String EVENT_APP_UNINSTALL = "app_uninstall";
    public static final String EVENT_APP_UPDATE = "app_update";
    public static final String EVENT_AUDIO_RECORD_DONE = "audio_record_done";
    public static final String EVENT_AUDIO_RECORD_START = "audio_record_start";
    public static final String EVENT_BLOCK_NUM_CHANGED = "block_num_changed";
    public static final String EVENT_CLOUD_SYNC = "cloud_sync";
    public static final String EVENT_DEFAULT_APP_LAUNCH = "default_app_launch";
    public static final String EVENT_INTERNET_OK = "internet_ok";
    public static final String EVENT_PALMID_UPDATE = "palmid_update";
    public static final String EVENT_POWER_DOWN = "power_down";
    public static final String EVENT_POWER_UP = "power_up";
    public static final String EVENT_REBOOT = "reboot";
    /**
     * Its text is just "settings", not the constant's name, so matching by text must use this
     * value.
     */
    public static final String EVENT_SETTINGS_CHANGE = "settings";
    public static final String EVENT_SPECIFIC_APP_LAUNCH = "specific_app_launch";
    /**
     * Spelled "timeup" with no underscore, unlike "time_up_partition" below.
     */
    public static final String EVENT_TIME_UP = "timeup";
    public static final String EVENT_TIME_UP_PARTITION = "time_up_partition";
    public static final String SEPARATOR = ":";
    public static final String APPEND = "|";
}
