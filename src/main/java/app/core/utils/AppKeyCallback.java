package app.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.main.App;

public class AppKeyCallback {
    public static AppKeyCallback instance;
    public SharedPreferences sharedPreferences;

    public AppKeyCallback(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.sharedPreferences = context.getSharedPreferences("CACHE", 0);
    }

    public static AppKeyCallback getInstance() {
        if (instance == null) {
            // Built from the application context, so no Activity is held.
            instance = new AppKeyCallback(App.Companion.getInstance().getApplicationContext());
        }
        return instance;
    }
}
