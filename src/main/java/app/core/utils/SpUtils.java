/*
 * Caches one SpUtils per SharedPreferences file name, so all callers of the same name share one
 * wrapper. getInstance(name, mode) normalizes the name, looks it up in a ConcurrentHashMap and
 * creates missing entries under a class lock; the other static getters end there, and both
 * instance getters return the same preferences.
 */
package app.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.main.App;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 方法描述：按文件名缓存 SharedPreferences 实例
 */
@SuppressLint("ApplySharedPref")
public final class SpUtils {

    public static final Map<String, SpUtils> instances = new ConcurrentHashMap<String, SpUtils>();

    public SharedPreferences sharedPreferences;

    public SpUtils(String spFileName, int mode) {
        /* 初始化 sharedPreferences */
        this.sharedPreferences = App.Companion.getInstance().getSharedPreferences(spFileName, mode);
    }

    public static SpUtils getInstance() {
        return getInstance("", Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(String spFileName) {
        return getInstance(spFileName, Context.MODE_PRIVATE);
    }

    public static SpUtils getDefaultSp() {
        return getInstance();
    }

    public static SpUtils getSp(String spFileName) {
        return getInstance(spFileName);
    }

    public SharedPreferences getSp() {
        return sharedPreferences;
    }

    public SharedPreferences getPreferences() {
        return sharedPreferences;
    }

    public static SpUtils getInstance(String spFileName, int mode) {
        /* 处理 spFileName 为 空串 */
        boolean isSpFileNameSpace = true;
        // Null, empty or all-whitespace names such as " " fall back to "spUtils", so getInstance()
        // and getInstance("") share one file.
        if (spFileName != null) {
            final int len = spFileName.length();
            for (int i = 0; i < len; ++i) {
                if (!Character.isWhitespace(spFileName.charAt(i))) {
                    isSpFileNameSpace = false;
                    break;
                }
            }
        }
        if (isSpFileNameSpace) {
            spFileName = "spUtils";
        }

        /* 获取实例 */
        SpUtils spUtils = instances.get(spFileName);
        if (spUtils == null) {
            /* 加锁 */
            synchronized (SpUtils.class) {
                // Re-read under the lock so two threads that both missed cannot each create an
                // entry and overwrite the other.
                spUtils = instances.get(spFileName);
                if (spUtils == null) {
                    // mode counts only on first creation; later calls with another mode get the
                    // cached instance unchanged.
                    spUtils = new SpUtils(spFileName, mode);
                    instances.put(spFileName, spUtils);
                }
            }
        }
        return spUtils;
    }
}
