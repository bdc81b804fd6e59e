/*
 * Names the keys used to store app settings and flags; AppRater reads and writes LAUNCH_COUNT,
 * FIRST_LAUNCH and DONTSHOWAGAIN.
 */
package com.tallelin.helpers;

public class KeysHelper {
    public static final String PERMISSIONS_CHECKED = "permissionsChecked";
    public static final String INITIAL_VERSION_CODE = "initialVersionCode";
    public static final String INITIAL_VERSION_NAME = "initialVersionName";
    public static final String CURRENT_VERSION_CODE = "currentVersionCode";
    public static final String CURRENT_VERSION_NAME = "currentVersionName";
    public static final String CAN_UPLOAD_GPS = "canUploadGPSSummaries";
    public static final String DEVICE_ID = "deviceID";

    public static final String APP_RATER = "APP_RATER";
    public static final String LAUNCH_COUNT = "launch_count";
    public static final String FIRST_LAUNCH = "date_firstlaunch";
    /**
     * AppRater also writes this value as a literal, so renaming it means changing both places.
     */
    public static final String DONTSHOWAGAIN = "dontshowagain";

    public static final String IS_TRACKED = "isTracked";

    public static final String IS_PRO = "isPro";

    public static final String IS_VALIDATED = "isValidated";

    public static final String CURRENT_SKU = "ullr_current_sku";

    public static  final String HAS_SHOWN_GPS_UPLOAD_MESSAGE = "has_shown_gps_upload_message";

    public static final String UPDATE_2_0_0 = "Version_2.0.0";

    /**
     * Joins two parts with one hyphen, e.g. build("isPro", "x") gives "isPro-x"; a null part
     * appears as the text null.
     */
    public static String build(String first, String second) {
        return first + "-" + second;
    }


}
