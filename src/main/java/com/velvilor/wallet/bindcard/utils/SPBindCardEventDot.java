/*
 * Analytics events for the bind-card flow. Each public method builds a small string map and passes
 * it to SPAnalyUtils.addEvent with a fixed event name and the same last argument, 3. baseMap
 * supplies page_name and source, and resultMap adds the server's result code and message for steps
 * that report an outcome. getBindCardSource stands apart and only builds the JSON text that
 * callers pass in as source.
 */
package com.velvilor.wallet.bindcard.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.analysis_tool.SPEventConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑卡埋点
 * <p>
 * Dots of each bind-card step, recorded through SPAnalyUtils. Every dot carries the page name and
 * the bind-card source built by getBindCardSource, which is also sent as the "bindCardSource"
 * header of the bind-card requests.
 */
public class SPBindCardEventDot {

    /**
     * Names for the flow's own steps; the BIN, pre-sign and bind-card result events use names from
     * SPEventConstants instead.
     */
    private static final String NEXT_STEP_1 = "bindCardNextStep1";
    private static final String NEXT_STEP_2 = "bindCardNextStep2";
    private static final String NEXT_STEP_3 = "bindCardNextStep3";
    private static final String BIND_CARD_OCR = "bindCardOcr";
    private static final String OCR_NEXT_STEP = "bindCardOcrNextStep";

    /**
     * The source of a bind card as one JSON text: host app id, scene, SDK version and merchant.
     * Empty values are left out.
     */
    public static String getBindCardSource(String appId, String bindCardScene, String sdkVersion, String merchantId) {
        // Example: appId "a", an empty scene, sdkVersion "1" and a null merchantId give
        // {"appId":"a","sdkVersion":"1"}; with all four empty the result is {}.
        JSONObject source = new JSONObject();
        try {
            putIfNotEmpty(source, "appId", appId);
            putIfNotEmpty(source, "bindCardScene", bindCardScene);
            putIfNotEmpty(source, "sdkVersion", sdkVersion);
            putIfNotEmpty(source, "merchantId", merchantId);
        } catch (JSONException e) {
            // Only thrown for a null key, which never happens here.
        }
        // toString on an empty object gives "{}", never null, so callers always get text they can
        // send.
        return source.toString();
    }

    private static void putIfNotEmpty(JSONObject object, String key, String value) throws JSONException {
        // TextUtils.isEmpty treats null and "" alike, so both omit the key rather than writing an
        // empty or null value.
        if (!TextUtils.isEmpty(value)) {
            object.put(key, value);
        }
    }

    /**
     * 卡号页下一步
     */
    public static void nextStep1(Context context, String pageName, String source) {
        SPAnalyUtils.addEvent(context, NEXT_STEP_1, baseMap(pageName, source), 3);
    }

    /**
     * 身份信息页下一步
     */
    public static void nextStep2(Context context, String pageName, String source) {
        SPAnalyUtils.addEvent(context, NEXT_STEP_2, baseMap(pageName, source), 3);
    }

    /**
     * 短信验证页确认
     */
    public static void nextStep3(Context context, String pageName, String source) {
        SPAnalyUtils.addEvent(context, NEXT_STEP_3, baseMap(pageName, source), 3);
    }

    /**
     * 拍照识别卡号入口
     */
    public static void bindCardOcr(Context context, String pageName, String source) {
        SPAnalyUtils.addEvent(context, BIND_CARD_OCR, baseMap(pageName, source), 3);
    }

    /**
     * 识别结果确认页下一步
     */
    public static void ocrNextStep(Context context, String pageName, String source) {
        SPAnalyUtils.addEvent(context, OCR_NEXT_STEP, baseMap(pageName, source), 3);
    }

    /**
     * 查询卡BIN
     */
    public static void checkCardBin(Context context, String pageName, String source) {
        SPAnalyUtils.addEvent(context, SPEventConstants.CHECKCARDBIN, baseMap(pageName, source), 3);
    }

    /**
     * Result counterpart of checkCardBin: the same page and source plus the server's resultCode
     * and resultMessage.
     */
    public static void checkCardBinResult(Context context, String pageName, String resultCode, String resultMessage, String source) {
        SPAnalyUtils.addEvent(context, SPEventConstants.CHECKCARDBINRESULT, resultMap(pageName, resultCode, resultMessage, source), 3);
    }

    /**
     * 协议号签约
     */
    public static void preSign(Context context, String pageName, String source) {
        SPAnalyUtils.addEvent(context, SPEventConstants.PRESIGN, baseMap(pageName, source), 3);
    }

    /**
     * Result counterpart of preSign, built through resultMap like the other result events.
     */
    public static void presignResult(Context context, String pageName, String resultCode, String resultMessage, String source) {
        SPAnalyUtils.addEvent(context, SPEventConstants.PRESIGNRESULT, resultMap(pageName, resultCode, resultMessage, source), 3);
    }

    /**
     * 绑卡结果
     */
    public static void bindCard(Context context, String pageName, String resultCode, String resultMessage, String source) {
        SPAnalyUtils.addEvent(context, SPEventConstants.BINDCARD, resultMap(pageName, resultCode, resultMessage, source), 3);
    }

    private static Map<String, String> baseMap(String pageName, String source) {
        Map<String, String> map = new HashMap<String, String>();
        // A null pageName or source is stored as a null value, since HashMap accepts nulls; no
        // default is substituted.
        map.put("page_name", pageName);
        map.put("source", source);
        return map;
    }

    private static Map<String, String> resultMap(String pageName, String resultCode, String resultMessage, String source) {
        // Starts from baseMap so that result events carry the same two keys as step events. The
        // keys ResposeCode and ResposeMessage are recorded with exactly this spelling, so changing
        // them changes the reported field names.
        Map<String, String> map = baseMap(pageName, source);
        map.put("ResposeCode", resultCode);
        map.put("ResposeMessage", resultMessage);
        return map;
    }
}
