/*
 * Loads the SDK's JSON configuration and a per-language string table from app assets once, then
 * serves typed lookups, ad descriptors and locally persisted settings to the rest of the SDK. init
 * must run before any other method, because every lookup reads mRoot or sContext. It decides debug
 * mode, loads the language table for the device locale, substitutes {lang:key} placeholders into
 * the config text before parsing it, and then starts the ad SDKs. Ad lookups take two steps: a
 * module entry names a platform and an ad name, and the shared "ads" section maps that pair to an
 * id and type.
 */
package ad;

import ad.adapter.UnityInterstitialAd;
import ad.def.AdInfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Config {

    /**
     * Application context kept by init, so later calls such as the exit screen launch and
     * SharedPreferences access don't hold an Activity.
     */
    private static Context sContext;
    private static JSONObject mRoot;    // 配置文件根对象
    private static Lang sLang;            // 语言对象
    private static Lang sLangDefault;    // 备用(英文)语言对象

    /**
     * Matches placeholders such as {lang:title}: group 1 is the type, group 2 the key, both
     * limited to letters, digits, underscore and hyphen; the reluctant quantifiers stop each match
     * at the first colon and closing brace.
     */
    private static final Pattern sKeyValuePtn = Pattern.compile("\\{([a-zA-Z0-9_\\-]+?)\\:([a-zA-Z0-9_\\-]+?)\\}", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    private static final String TAG = "Config";
    private static final String DEFAULT_LANGUAGE = "en";    // 默认语言
    private static final String SDK_DIR = "nio";            // SDK目录

    /**
     * 替换配置文件中的预设
     *
     * @param configStr 配置文件字符串
     * @param mLang     当前语言
     * @return 替换后的配置文件字符串
     */
    private static final String doReplace(String configStr, JSONObject mLang) {
        // Placeholders are replaced in the raw JSON text, so the inserted value must already be
        // valid inside a JSON string literal.
        StringBuffer sb = new StringBuffer();
        Matcher matcher = sKeyValuePtn.matcher(configStr);
        String keyValue, keyType;
        while (matcher.find()) {
            keyType = matcher.group(1);
            keyValue = matcher.group(2);
            if ("lang".equalsIgnoreCase(keyType)) {
                // 替换语言
                String text = JSONObject.quote(mLang.optString(keyValue, ""));
                // JSONObject.quote escapes the value and wraps it in quotes, and substring drops
                // those quotes; for example a value He said "hi" is inserted as He said \"hi\".
                // quoteReplacement stops a $ or backslash in the text from being read as a group
                // reference. A missing key inserts an empty string.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(text.substring(1, text.length() - 1)));
            } else {
                // 没有匹配项，维持原样
                matcher.appendReplacement(sb, matcher.group());
            }
        }

        // 将剩余字符串加入sb
        matcher.appendTail(sb);

        return sb.toString();
    }

    /**
     * 获取指定平台的APPID
     *
     * @param name 平台名称
     */
    public static String getAppId(String name) {
        // Reads the "appid" object keyed by platform name, such as "admob"; a missing object or
        // key gives "".
        JSONObject appid = getJSONObject("appid");
        return appid == null ? "" : appid.optString(name);
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    /**
     * 获取首个主界面
     */
    public static final String getHomeActivity() {
        return getString("homeActivity");
    }

    public static JSONObject getJSONObject(String key) {
        return mRoot.optJSONObject(key);
    }

    /**
     * Values are stored as strings by setLocalCfg, so the number is parsed back here; a stored
     * value that is not a decimal integer makes parseInt throw NumberFormatException.
     */
    public static int getLocalInt(String key, int defaultValue) {
        SharedPreferences sp = sContext.getSharedPreferences("_j_cfg", Context.MODE_PRIVATE);

        String value = sp.getString(key, null);

        if (value == null) {
            return defaultValue;
        }

        return Integer.parseInt(value);
    }

    public static String getLocalString(String key, String defaultValue) {
        SharedPreferences sp = sContext.getSharedPreferences("_j_cfg", Context.MODE_PRIVATE);

        return sp.getString(key, defaultValue);
    }

    /**
     * 获取指定模块的广告
     *
     * @param moduleName 模块名称
     */
    public static final AdInfo getModuleAdInfo(String moduleName, int index) {
        // Array form: the module's "ads" entry is a list and index picks one element; an index out
        // of range gives null through optJSONObject.
        JSONObject oModule = mRoot.optJSONObject(moduleName);
        JSONArray ads = oModule == null ? null : oModule.optJSONArray("ads");

        if (ads == null) return null;
        JSONObject oAd = ads.optJSONObject(index);

        if (oAd == null) return null;

        String platform = oAd.optString("platform");
        String adName = oAd.optString("adName");

        return getPlatformAdInfo(platform, adName);
    }

    /**
     * Object form: the module's "ads" entry is keyed by a flag such as "interstitial", as used by
     * Mob.
     */
    public static final AdInfo getModuleAdInfo(String moduleName, String flag) {
        JSONObject oModule = mRoot.optJSONObject(moduleName);
        JSONObject ads = oModule == null ? null : oModule.optJSONObject("ads");
        if (ads == null) return null;
        JSONObject oAd = ads.optJSONObject(flag);

        if (oAd == null) return null;

        String platform = oAd.optString("platform");
        String adName = oAd.optString("adName");

        return getPlatformAdInfo(platform, adName);
    }

    /**
     * 获取指定平台和在该平台配置的广告
     */
    public static final AdInfo getPlatformAdInfo(String platform, String name) {
        // Platform entries live under the top-level "ads" object, e.g. ads.admob.myInterstitial
        // holds {"id": ..., "type": ...}.
        JSONObject oPlatform = mRoot.optJSONObject("ads").optJSONObject(platform);

        if (oPlatform == null) return null;

        JSONObject oAd = oPlatform.optJSONObject(name);
        if (oAd == null) return null;

        AdInfo ad = new AdInfo();
        ad.platformAdId = oAd.optString("id");
        // An entry without an id yields null rather than an AdInfo that could not be loaded.
        if (Util.isEmpty(ad.platformAdId)) {
            // 广告平台ID非法
            return null;
        }
        // The type string is turned into the AdInfo type constant that Mob compares against
        // INTERSTITIAL and REWARDS.
        ad.typeFromString(oAd.optString("type"));
        ad.platformAdName = name;
        ad.platform = platform;

        return ad;
    }

    /**
     * 获取SDK文件路径
     *
     * @param relativePath 文件相对于SDK根目录的路径
     */
    public static String getSdkFilePath(String relativePath) {
        return SDK_DIR + "/" + relativePath;
    }

    public static final String getString(String key) {
        return mRoot.optString(key);
    }

    public static final boolean getBoolean(String key) {
        return mRoot.optBoolean(key);
    }

    public static final boolean has(String key) {
        return mRoot.has(key);
    }

    /**
     * 初始化配置文件
     *
     * @param activity 当前界面
     */
    public static void init(Activity activity) {
        // mRoot doubles as the initialised flag, so repeated calls from several activities do
        // nothing after the first.
        if (mRoot == null) {
            sContext = activity.getApplicationContext();
            // 判断是否处于调试(debug)模式
            Util.DEBUG = !Util.isEmpty(Util.readAssetAsString(activity, getSdkFilePath("debug.config"), "utf-8"));

            if (Util.DEBUG) {
                String debugInfo = "---------------ADSDK-v" + Util.VERSION + "调试模式开启----------------";
                Log.d(TAG, debugInfo);
                Toast.makeText(sContext, debugInfo, Toast.LENGTH_SHORT).show();
            }
            // 获取语言
            String currLang = Locale.getDefault().toString().split("_")[0];

            if (Util.DEBUG) {
                Log.d(TAG, "Language:" + currLang);
            }

            // Locale.toString gives values such as "zh_CN", so splitting on the underscore keeps
            // only the language code "zh".
            sLang = new Lang(currLang, loadLang(activity, currLang));

            // Debug mode reads config.debug.json instead of config.json; a missing file leaves an
            // empty object so the lookups still work.
            String configJson = Util.readAssetAsString(activity, getSdkFilePath("config" + (Util.DEBUG ? ".debug" : "") + ".json"), "utf-8");
            if (Util.isEmpty(configJson)) {
                // 加载配置文件失败
                configJson = "{}";
            }

            // 替换语言
            configJson = doReplace(configJson, sLang.map);

            try {
                // Invalid JSON after substitution is logged and replaced by an empty object, so
                // getters return defaults instead of failing.
                mRoot = new JSONObject(configJson);
            } catch (JSONException e) {
                e.printStackTrace();
                mRoot = new JSONObject();
            }
            // SDKs start only after mRoot is set, because their app ids and the test device come
            // from the parsed config.
            initSdks(activity);
        }
    }

    private static void initSdks(Activity activity) {
        // 此处初始化广告SDK、第三方应用SDK
        if (Util.DEBUG) {
            Log.d("配置", "ADMOB初始化，APPID：" + getAppId("admob"));
        }
        // Admob
        MobileAds.initialize(activity, getAppId("admob"));
        // Unity
        UnityInterstitialAd.initialize(activity);
        if (Util.DEBUG) {
            // Facebook 添加测试设备
            AdSettings.addTestDevice(getString("facebook_test_device"));
        }
        // Test devices are added only in debug mode, before the Audience Network SDK is
        // initialised.
        AudienceNetworkAds.initialize(activity);
        // Facebook 设置错误模式为回调
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
    }

    public static final String lang(String key) {
        // A null default lets a missing key be told apart from a key whose value is an empty
        // string.
        String s = sLang.map.optString(key, null);
        if (s == null) {
            // 当前语言无该键值对
            if (sLangDefault == null) {
                // 备用语言未初始化
                if (DEFAULT_LANGUAGE.equalsIgnoreCase(sLang.lang)) {
                    // 当前语言就是英语
                    sLangDefault = new Lang("", new JSONObject());
                } else {
                    // The English table is loaded lazily on the first missing key and cached; when
                    // the current language is already English an empty table is used, since a
                    // second lookup would find nothing new.
                    sLangDefault = new Lang(DEFAULT_LANGUAGE, loadLang(sContext, DEFAULT_LANGUAGE));
                }
            }
            // Keys absent from both tables resolve to "".
            s = sLangDefault.map.optString(key, "");
        }
        return s;
    }

    /**
     * 加载对应语言配置
     */
    private static JSONObject loadLang(Context context, String lang) {
        // Language files are named lang_<code>.json under the SDK directory; a missing file falls
        // back to lang_en.json and then to an empty table, so the result is never null.
        String langJson = Util.readAssetAsString(context, getSdkFilePath("lang_" + lang + ".json"), "utf-8");

        if (Util.isEmpty(langJson)) {
            // 加载语言文件失败
            langJson = Util.readAssetAsString(context, getSdkFilePath("lang_en.json"), "utf-8");
        }

        if (Util.isEmpty(langJson)) {
            // 加载默认的语言文件都失败的话，进一步初始化为空
            langJson = "{}";
        }

        try {
            return new JSONObject(langJson);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void setLocalCfg(String key, Object value) {
        // Every value is stored as its toString form, and null removes the key, so getLocalString
        // then returns its default.
        SharedPreferences.Editor ed = sContext.getSharedPreferences("_j_cfg", Context.MODE_PRIVATE).edit();
        if (value == null) {
            ed.remove(key);
        } else {
            ed.putString(key, value.toString());
        }
        // commit writes synchronously on the calling thread, so the value is on disk before the
        // method returns.
        ed.commit();
        if (Util.DEBUG) {
            Log.d("Configer", "Config: " + key + " = " + value);
        }
    }

    /**
     * Pairs a language code with its parsed string table; lang is compared against
     * DEFAULT_LANGUAGE to decide the fallback.
     */
    private static class Lang {

        public JSONObject map;
        public String lang;

        public Lang(String lang, JSONObject map) {
            this.lang = lang;
            this.map = map;
        }
    }

}
