/*
 * Turns JSON text into lists of AppEntity, turns a single AppEntity back into JSON, and keeps a
 * show count from config. parseJson reads an "apps" array in which each entry has all six fields.
 * parseJsonFromConfig first reads "appsShow", stores it in the static count and in the private
 * preferences file "count_value", then reads the "appsdata" entries, which have no id or click.
 * getCount reads that stored value back, so it does not depend on the static field surviving.
 */
package com.evlarix.messengermaster.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evlarix.messengermaster.entity.AppEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonToAppUtils {

    /**
     * Written only by parseJsonFromConfig, and getCount ignores it, so it holds 0 until a config
     * has been parsed in this process.
     */
    public static int count = 0;

    public static List<AppEntity> parseJson(String result) {

        List<AppEntity> list = new ArrayList<AppEntity>();
        // Any JSONException, such as a missing key or a wrong type, is printed and swallowed, and
        // the list comes back with the entries parsed before the failure, possibly none.
        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = object.getJSONArray("apps");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                int id = obj.getInt("Id");
                int click = obj.getInt("Click");
                int show = obj.getInt("Show");
                String photo_path = obj.getString("Photo_path");
                String to_path = obj.getString("To_path");
                String app_name = obj.getString("App_name");

                AppEntity entity = new AppEntity(id, click, show, photo_path, to_path, app_name);
                list.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<AppEntity> parseJsonFromConfig(Activity activity, String result) {

        List<AppEntity> list = new ArrayList<AppEntity>();
        try {
            JSONObject object = new JSONObject(result);
            // Read before the array, so a config without "appsShow" stores nothing and yields an
            // empty list.
            count = object.getInt("appsShow");
            SharedPreferences sp = activity.getSharedPreferences("count_value", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("count", count);
            // commit writes synchronously, so a getCount call right after this sees the new value.
            editor.commit();
            JSONArray array = object.getJSONArray("appsdata");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                int show = obj.getInt("Show");
                String photo_path = obj.getString("Photo_path");
                String to_path = obj.getString("To_path");
                String app_name = obj.getString("App_name");

                // The 0 is the click count: the five-argument constructor leaves Id at 0 as well,
                // and only Show comes from the JSON.
                AppEntity entity = new AppEntity(0, show, photo_path, to_path, app_name);
                list.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Unlike the parsers, this lets JSONException reach the caller instead of catching it.
     */
    public static String AppEntityToJson(AppEntity app) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("Id", app.getId());
        object.put("Click", app.getClick());
        object.put("Show", app.getShow());
        object.put("Photo_path", app.getPhoto_path());
        object.put("To_path", app.getTo_path());
        object.put("App_name", app.getApp_name());
        String result = object.toString();
        Log.e("clm", "AppEntityToJson==> " + result);
        return result;
    }

    public static int getCount(Activity mActivity) {
        SharedPreferences sp = mActivity.getSharedPreferences("count_value", Context.MODE_PRIVATE);
        // Falls back to 4 when parseJsonFromConfig has never stored a count.
        return sp.getInt("count", 4);
    }
}
