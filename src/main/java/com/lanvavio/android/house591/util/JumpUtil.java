/*
 * Builds Intents that open an Activity named at runtime by its fully-qualified class name, copying
 * JSON key/value pairs into the extras as strings. bundleData only fills in the given intent and
 * bundle and leaves starting the activity to the caller. jump builds and starts the intent itself
 * from a JSONObject holding screenName, params and dynParams. In both methods a class that cannot
 * be loaded falls back to MainActivity, and dynParams is copied after params.
 */
package com.lanvavio.android.house591.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvavio.android.house591.ui.MainActivity;
import com.lanvavio.android.newhouse.model.JSONAnalyze;

import java.util.Iterator;

import org.json.JSONObject;

public class JumpUtil {

    public static void bundleData(Context context, String screenName, String params, String dynParams, Intent intent, Bundle bundle) {

        // An empty screenName leaves the intent and bundle untouched, so the caller gets an intent
        // with no target.
        if (!TextUtils.isEmpty(screenName)) {
            // 跳轉類名
            try {
                // Class.forName needs the full package-qualified name. Any failure to load it
                // sends the user to MainActivity instead.
                intent.setClass(context, Class.forName(screenName));
            } catch (Exception e) {
                intent.setClass(context, MainActivity.class);
            }
            // 搭配的 params
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject bundleObj = new JSONObject(params);
                    Iterator<String> iterator = bundleObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        bundle.putString(key, JSONAnalyze.getJSONValue(bundleObj, key));
                    }
                } catch (Exception e) {
                }
            }

            // Copied after params, so a key present in both ends up with the dynParams value.
            if (!TextUtils.isEmpty(dynParams)) {
                try {
                    JSONObject bundleObj = new JSONObject(dynParams);
                    Iterator<String> iterator = bundleObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        bundle.putString(key, JSONAnalyze.getJSONValue(bundleObj, key));
                    }
                } catch (Exception e) {
                }
            }

            intent.putExtras(bundle);
        }
    }

    /**
     * 跳轉 Activity
     *
     * @param context context
     * @param object  JSONObject 物件
     *                  screenName 跳轉類名
     *                  params
     */
    public static void jump(Context context, JSONObject object) {
        String screenName = JSONAnalyze.getJSONValue(object, "screenName");
        if (!TextUtils.isEmpty(screenName)) {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context such as
            // an application context. CLEAR_TOP reuses an existing instance in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            // 跳轉類名
            try {
                intent.setClass(context, Class.forName(screenName));
            } catch (Exception e) {
                intent.setClass(context, MainActivity.class);
            }
            // 搭配的 params
            JSONObject param = JSONAnalyze.getJSONObject(object, "params");
            // Unlike bundleData, this reads params as a nested JSON object rather than JSON text,
            // and nothing here catches a failure while reading it.
            Iterator<String> iterator = param.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                bundle.putString(key, JSONAnalyze.getJSONValue(param, key));
            }
            JSONObject paramsObj = JSONAnalyze.getJSONObject(object, "dynParams");
            // Copied after params, so a repeated key takes its dynParams value.
            Iterator<String> dynIterator = paramsObj.keys();
            while (dynIterator.hasNext()) {
                String key = dynIterator.next();
                bundle.putString(key, JSONAnalyze.getJSONValue(paramsObj, key));
            }

            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
