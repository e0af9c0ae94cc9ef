/*
 * Keeps a static, shared map from page to tracking rules, filled from a JSON array, and returns
 * the first rule that matches a page, widget and event. The map starts empty, so lookups return
 * null until setTrackRangeJson has run. getConfigs works on its own: it reads a bundled asset and
 * derives either an upload batch size or an upload interval from a level and the current network
 * type.
 */
package com.zaltedex.analytics.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.util.SPDeviceUtil;
import com.velvilor.wallet.base.util.SPFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPTrackConfigHelper {
    /**
     * Keyed by the exact pageId string; each list keeps its rules in the order they appeared in
     * the JSON.
     */
    private static HashMap<String, ArrayList<SPTrackItem>> sPageTrackRangeMap = new HashMap();


    /**
     * Replaces all rules with those in trackRange; entries whose pageId is missing or empty are
     * dropped, and a missing uploadLevel becomes -1.
     */
    public static void setTrackRangeJson(@NonNull String trackRange) {
        try {
            JSONArray jsonArray = new JSONArray(trackRange);
            // The map is cleared only after the array has parsed, so malformed JSON leaves the
            // previous rules in place.
            sPageTrackRangeMap.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String pageId = jsonObject.optString("pageId");
                if (!TextUtils.isEmpty(pageId)) {
                    String eventId = jsonObject.optString("eventId");
                    String widgetId = jsonObject.optString("widgetId");
                    int uploadLevel = jsonObject.optInt("uploadLevel", -1);
                    ArrayList<SPTrackItem> list = sPageTrackRangeMap.get(pageId);
                    if (list == null) {
                        list = new ArrayList<>();
                        sPageTrackRangeMap.put(pageId, list);
                    }
                    list.add(new SPTrackItem(pageId, widgetId, eventId, uploadLevel));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public static SPTrackItem getMatchedTrackConfig(String pageId, String btnId, String eventId) {
        ArrayList<SPTrackItem> list = sPageTrackRangeMap.get(pageId);
        if (list != null) {
            for (SPTrackItem trackItem : list) {
                if (trackItem.isMatchConfig(pageId, btnId, eventId)) {
                    return trackItem;
                }
            }
        }
        return null;
    }

    /**
     * Reads wallet/track_strategy_default.json from assets and takes the object under "level" plus
     * the number, then its wifi or nG sub-object. Type 0 yields a batch count, any other type an
     * interval in milliseconds, and a parse failure or missing key yields 0.
     */
    public static int getConfigs(Context context, int level, int seconds, int type) {
        try {
            StringBuilder sb = new StringBuilder().append("wallet");
            sb.append(File.separator).append("track_strategy_default.json");
            String configDatas = SPFileUtil.loadAssetAsString(sb.toString());

            JSONObject json = new JSONObject(configDatas).getJSONObject("level" + level);
            // Any description other than exactly "WIFI", null included, selects the nG settings.
            String state = "WIFI".equals(SPDeviceUtil.getNetworkStateDesc()) ? "wifi" : "nG";
            SPLog.d("liuTest", "获取配置--当前网络类型：" + state);

            if (type == 0) {
                // Example: seconds 30 with numberPer 20 gives 20; a missing numberPer reads as 0,
                // so the result is then 0.
                int numberPer = json.getJSONObject(state).optInt("numberPer");

                // Level 2 off Wi-Fi ignores numberPer: seconds 49 returns 0, seconds 80 returns
                // 50.
                if (level == 2) {
                    //非WiFi下满50条才上送
                    if ("nG".equals(state)) {
                        if (seconds >= 50) {
                            return 50;
                        }
                        return 0;
                    }
                }

                SPLog.d("liuTest", "获取配置--上送条数=" + Math.min(seconds, numberPer));
                //返回最小值
                return Math.min(seconds, numberPer);
            } else {
                // Example: interval 30 returns 30000; a missing interval returns 0.
                int m = json.getJSONObject(state).optInt("interval") * 1000;
                SPLog.d("liuTest", "获取配置--上送间隔=" + m + "--级别：" + level);
                return m;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

}
