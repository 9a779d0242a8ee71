/*
 * Builds a device id as app key, a marker character and 32 hex chars of a UUID, e.g. key "k" with
 * an Android ID gives "k2" plus 32 hex chars. It then keeps the id in the static udid field and
 * saves it under KEY_UDID in the "Utils" preferences.
 */
package app.core.utils;

import android.provider.Settings;
import android.text.TextUtils;

import com.app.main.App;

import java.util.UUID;

import app.common.text.builder.StringBuilderHelper;

public final class DeviceIdUtils {

    public static volatile String udid;

    /**
     * 获取udid
     *
     * @return udid
     */
    public static String getUdid(String appKey) {
        try {
            String androidId = Settings.Secure.getString(App.Companion.getInstance()
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ID or this one fixed value counts as missing and sends control to the random
            // fallback.
            if ("9774d56d682e549c".equals(androidId) || null == androidId) {
                androidId = "";
            }
            if (!TextUtils.isEmpty(androidId)) {
                return buildUdid(appKey + '2', androidId);
            }
        } catch (Exception ignored) {

        }

        // Reached when the ID is missing or reading it throws; marker '9' replaces '2'.
        return buildUdid(appKey + '9', "");
    }

    /**
     * 构建udid
     *
     * @param appKey    产品key
     * @param androidId 安卓id
     * @return udid
     */
    public static String buildUdid(String appKey, String androidId) {
        // With an Android ID the UUID is name-based, so the same ID always yields the same udid;
        // without one a fresh random UUID is drawn on each call.
        if (androidId.equals("")) {
            udid = StringBuilderHelper.newBuilder(appKey)
                    .append(UUID.randomUUID().toString().replace("-", "")).toString();
        } else {
            udid = StringBuilderHelper.newBuilder(appKey)
                    .append(UUID.nameUUIDFromBytes(androidId.getBytes()).toString().replace("-", "")).toString();
        }

        /* 保存到缓存中 */
        SpUtils.getInstance("Utils").sharedPreferences.edit().putString("KEY_UDID", udid).apply();
        return udid;
    }
}
