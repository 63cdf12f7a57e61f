/*
 * Static wrappers over one shared Gson. Each overload returns null for null or empty input instead
 * of calling Gson, and otherwise delegates to fromJson.
 */
package com.lordarel.application.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * json 工具类
 */
public class JsonUtil {

	/**
	 * Package-visible and not final, so every method checks for null and recreates it if needed.
	 */
	static Gson mGson = new Gson();

    /**
     * json字符串转化为对象
     */
    public static <T> T parseJson(String jsonStr, Class<T> type) {
        if (mGson == null) {
            mGson = new Gson();
        }

        // TextUtils.isEmpty treats null and "" alike, so both return null.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        return mGson.fromJson(jsonStr, type);
    }

	public static <T> T parseJson(JsonObject jsonObj, Class<T> type) {
		if (mGson == null) {
			mGson = new Gson();
		}
		if (jsonObj == null) {
			return null;
		}
		return mGson.fromJson(jsonObj, type);
	}

	public static <T> T parseJson(JsonElement jsonElement, Class<T> type) {
		if (mGson == null) {
			mGson = new Gson();
		}
		if (jsonElement == null) {
			return null;
		}
		return mGson.fromJson(jsonElement, type);
	}

	public static Gson getGson() {
		if (mGson == null) {
			mGson = new Gson();
		}
		return mGson;
	}


}
