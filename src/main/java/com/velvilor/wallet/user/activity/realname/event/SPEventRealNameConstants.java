/*
 * Event names for the real-name verification flow, one public static String per tracked action.
 * SPRealNameEventDot passes them as the event key to SPAnalyUtils.addEvent, so each value must
 * match, letter case included, the name the analytics side receives.
 */
package com.velvilor.wallet.user.activity.realname.event;

public class SPEventRealNameConstants {//实名认证相关
    public static String NO_REAL_NAME = "realname_click";//未实名点击
    public static String NO_REAL_NAME_NEXT_STEP = "realname_nextstep";//下一步
    public static String QUERY_REALNAME = "realname_enter";//查询是否实名
    public static String ID_UPLOAD = "realname_IDupload";//身份证识别页面
    public static String ID_UPLOAD_RESULT = "realname_IDupload_result";//身份证识别结果
    public static String ID_UPLOAD_CLICK = "realname_IDCardpic";//身份证识别点击
    public static String ID_UPLOAD_FRONT_CLICK = "id_upload_front_click";//上传身份证人像页面点击
    public static String ID_UPLOAD_FRONT_RESULT = "Idupload_front_result";//上传身份证人像页面结果
    public static String ID_UPLOAD_BG_CLICK = "Idupload_reverse";//上传身份证人像反面点击事件
    public static String ID_UPLOAD_BG_RESULT = "Idupload_reverse_result";//上传身份证人像反面结果

}
