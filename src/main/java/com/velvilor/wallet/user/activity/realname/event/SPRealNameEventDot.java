/*
 * Reports analytics events for the real-name verification screens. Each static method builds a new
 * string map with the caller's page name under both page_name and page. The query and result
 * events also add ResposeCode and ResposeMessage. The map goes to SPAnalyUtils.addEvent with a key
 * from SPEventRealNameConstants and the fixed value 3. The methods keep no state, so they can be
 * called in any order.
 */
package com.velvilor.wallet.user.activity.realname.event;

import android.content.Context;

import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;

import java.util.HashMap;
import java.util.Map;

public class SPRealNameEventDot {//实名认证打点
    //查询是否实名
    public static void catQueryRealName(Context mContext, String pageName, String respCode, String respMsg) {
        Map<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        // page_name and page always carry the same value; edit both together or the two fields in
        // the reported event will disagree.
        map.put("page", pageName);
        // The keys are spelled ResposeCode and ResposeMessage as they stand; they are the field
        // names in the sent map, so changing the spelling changes what the event reports.
        map.put("ResposeCode", respCode);
        map.put("ResposeMessage", respMsg);
        // Every method here passes 3 as the last argument to addEvent; keep it the same when
        // adding a new event so it matches the others.
        SPAnalyUtils.addEvent(mContext, SPEventRealNameConstants.QUERY_REALNAME, map, 3);

    }

    //身份证识别准备页
    public static void catUploadId(Context mContext, String pageName) {
        Map<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("page", pageName);
        SPAnalyUtils.addEvent(mContext, SPEventRealNameConstants.ID_UPLOAD, map, 3);
    }

    //身份证识别结果
    public static void catUploadIdResult(Context mContext, String pageName, String respCode, String respMsg) {
        Map<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("page", pageName);
        map.put("ResposeCode", respCode);
        map.put("ResposeMessage", respMsg);
        SPAnalyUtils.addEvent(mContext, SPEventRealNameConstants.ID_UPLOAD_RESULT, map, 3);
    }

    //身份证识别人像页面 点击
    public static void catClickIdCardFront(Context mContext, String pageName) {
        Map<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("page", pageName);
        SPAnalyUtils.addEvent(mContext, SPEventRealNameConstants.ID_UPLOAD_FRONT_CLICK, map, 3);
    }

    //身份证识别人像页面 点击结果
    public static void catClickIdCardFrontResult(Context mContext, String pageName, String respCode, String respMsg) {
        Map<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("page", pageName);
        map.put("ResposeCode", respCode);
        map.put("ResposeMessage", respMsg);
        SPAnalyUtils.addEvent(mContext, SPEventRealNameConstants.ID_UPLOAD_FRONT_RESULT, map, 3);
    }

    //身份证识别 上传身份证背面 照片点击
    public static void catClickIdCardBg(Context mContext, String pageName) {
        Map<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("page", pageName);
        SPAnalyUtils.addEvent(mContext, SPEventRealNameConstants.ID_UPLOAD_BG_CLICK, map, 3);
    }

    //身份证识别上传按钮点击
    public static void catClickIdCardUploadButton(Context mContext, String pageName) {
        Map<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("page", pageName);
        // The upload-button click is reported under ID_UPLOAD_CLICK, a key distinct from the front
        // and reverse photo clicks above.
        SPAnalyUtils.addEvent(mContext, SPEventRealNameConstants.ID_UPLOAD_CLICK, map, 3);
    }

    //未实名点击
    public static void catNoRealNameClick(Context mContext, String pageName) {
        Map<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("page", pageName);
        SPAnalyUtils.addEvent(mContext, SPEventRealNameConstants.NO_REAL_NAME, map, 3);
    }

    //下一步实名认证点击
    public static void catNoRealNameNextStep(Context mContext, String pageName) {
        Map<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("page", pageName);
        SPAnalyUtils.addEvent(mContext, SPEventRealNameConstants.NO_REAL_NAME_NEXT_STEP, map, 3);
    }
}
