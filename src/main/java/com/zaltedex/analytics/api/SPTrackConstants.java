/*
 * String constants shared by the tracking module: two server endpoints, a log tag, and the key
 * names and values used to build tracking messages. Most keys use camelCase, such as eventType or
 * deviceModel, while the element, page, screen, title and time keys use a track_ prefix with
 * underscores. Only the two endpoint strings can change at run time, since they are not final.
 */
package com.zaltedex.analytics.api;

/**
 * Holds only static fields, so it is used through the class name and never needs an instance.
 */
public class SPTrackConstants {

    // 线上环境接口地址
    public static String TRACK_SERVER_URL_PROD = "https://gateway.example/rdt-gateway/rest/message";
    // 测试环境接口地址
    public static String TRACK_SERVER_URL_TEST = "https://gateway-test.example/rdt-gateway/rest/message";


    // log 打印标签
    public static final String TAG_TRACK = "TRACK";

    //事件类型
    public static final String PROP_EVENT_TYPE = "eventType";

    //属性集合
    public static final String PROP_PROPERTIES = "properties";

    //session id
    public static final String PROP_SESSION_ID = "sessionId";

    //当前页面的 pageId
    public static final String PROP_PAGE_ID = "pageId";

    //前一个页面
    public static final String PROP_PAGE_REF = "pageRef";

    //页面 session 值
    public static final String PROP_PAGE_SESSION = "pageSession";

    //页面 title
    public static final String PROP_PAGE_TITLE = "pageTitle";

    //控件元素信息
    public static final String ELEMENT_ID = "track_element_id";
    /**
     * These element keys share the track_element_ prefix with ELEMENT_ID, which keeps them apart
     * from the camelCase elementId, elementType, elementPosition and elementContent keys further
     * down.
     */
    public static final String ELEMENT_TYPE = "track_element_type";
    public static final String ELEMENT_POSITION = "track_element_position";
    public static final String ELEMENT_CONTENT = "track_element_content";
    public static final String ELEMENT_VIEWPATH = "track_element_viewpath";

    //页面实例标记
    public static final String PAGE_INSTANCE_HASHCODE = "track_page_instance_hashcode";
    //关联页面
    public static final String PAGE_REFERENCE = "track_page_reference";

    //页面名称
    public static final String SCREEN_NAME = "track_screen_name";
    //标题属性
    public static final String EVENT_SCAN_PAGE_TITLE = "track_title";


    /**
     * Event type values, written as capitalized words, unlike the camelCase keys and the
     * track_-prefixed keys in this class.
     */
    public static final String EVENT_TYPE_WIDGET_CLICK = "ControlClick";

    /**
     * Appear and disappear are separate values, so each page transition can be recorded as two
     * distinct events.
     */
    public static final String EVENT_TYPE_PAGE_APPEAR = "PageAppear";

    public static final String EVENT_TYPE_PAGE_DISAPPEAR = "PageDisappear";

    /**
     * A fourth event type, set apart from the click and page appear or disappear types.
     */
    public static final String EVENT_TYPE_PAGE_CONTEXT = "PageContext";

    //时间
    public static final String PROP_TRACK_TIME = "track_time";

    //其他类属性
    public static final String PROP_COMMON_INFO = "commonInfo";

    //MAC地址
    public static final String PROP_MAC = "mac";

    //应用渠道
    public static final String PROP_APP_CHANNEL = "appChannel";


    //应用ID
    public static final String PROP_APP_ID = "appId";


    //小程序ID
    public static final String PROP_APPLET_ID = "appletId";

    //设备维度信息：型号
    public static final String PROP_DEVICE_MODEL = "deviceModel";

    //设备维度信息：品牌
    public static final String PROP_DEVICE_BRAND = "deviceBrand";

    //分辨率
    public static final String PROP_DEVICE_WIDTH_HEIGHT = "deviceWidthHeight";

    //操作系统名称
    public static final String PROP_OS = "os";

    //操作系统版本
    public static final String PROP_OS_VERSION = "osVersion";

    //地理位置信息：经度值
    public static final String PROP_EAST_LNG = "eastLng";

    //地理位置信息：纬度值
    public static final String PROP_NORTH_LAT = "northLat";

    //运营方信息
    public static final String PROP_OPERATOR = "operator";

    //网络类型
    public static final String PROP_NET_TYPE = "netType";

    //用户唯一标识 会员号
    public static final String PROP_MEMBER_ID = "memberId";

    //用户唯一标识
    public static final String PROP_UHID = "uhid";

    //设备指纹
    public static final String PROP_DHID = "dhid";

    //设备 ID
    public static final String PROP_IMEI = "imei";

    //IMSI
    public static final String PROP_IMSI = "imsi";

    //SDK 版本号
    public static final String PROP_SDK_VERSION = "sdkVersion";

    //Android ID
    public static final String PROP_ANDROID_ID = "androidId";

    /**
     * 消息来源：平台
     */
    public static final String PROP_PLATFORM = "platform";

    /**
     * 消息类型 eventLog行为事件日志、contextLog环境信息日志
     */
    public static final String PROP_MESSAGE_TYPE = "messageType";


    /**
     * 元素唯一ID
     */
    public static final String PROP_ELEMENT_ID = "elementId";

    /**
     * 元素选中状态
     */
    public static final String PROP_ELEMENT_CHECKED = "elementChecked";

    /**
     * 元素层级标识
     */
    public static final String PROP_ELEMENT_POSITION = "elementPosition";

    /**
     * 元素参数
     */
    public static final String PROP_ELEMENT_CONTENT = "elementContent";

    /**
     * 元素类型
     */
    public static final String PROP_ELEMENT_TYPE = "elementType";

    /**
     * MESSAGE_TYPE_CONTEXT_LOG 消息类型: contextLog环境信息日志
     */
    public static final String MESSAGE_TYPE_CONTEXT_LOG = "contextLog";

    /**
     * MESSAGE_TYPE_EVENT_LOG 消息类型: eventLog行为事件日志
     */
    public static final String MESSAGE_TYPE_EVENT_LOG = "eventLog";
}
