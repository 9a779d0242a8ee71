/*
 * TypeToken subclass capturing Object; callers pass an AppKeyCallback it discards.
 */
package app.core.utils;

import com.google.gson.reflect.TypeToken;

/**
 * Gson 类型标记，构造参数未被使用
 */
public class AccountInfoCallback extends TypeToken<Object> {

    public AccountInfoCallback(AppKeyCallback appKeyCallback) {
    }


}
