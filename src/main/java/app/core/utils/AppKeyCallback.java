/*
 * Lazily builds one shared holder for the private "CACHE" SharedPreferences file, opened through
 * the application context so no Activity is retained.
 */
package app.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.main.App;

public class AppKeyCallback {
    public static AppKeyCallback instance;
    public SharedPreferences sharedPreferences;

    public AppKeyCallback(Context context) {
        this.sharedPreferences = context.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
    }

    public static AppKeyCallback getInstance() {
        if (instance == null) {
            instance = new AppKeyCallback(App.Companion.getInstance().getApplicationContext());
        }
        return instance;
    }
}
