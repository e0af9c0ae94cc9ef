/*
 * Decides whether the home entry and exit adverts may be shown, keeps their per-day exposure
 * counts, caches advert details with a time limit, and sends tracking reports and analytics
 * events. Showing logic pairs canShowAdvert with saveShowedTimes. After a display, the caller
 * records it through saveEnterAdvertTime or saveExitAdvertTime, which updates the count and the
 * last-show time that the next canShowAdvert call reads. State lives in SPAdvertCache under keys
 * built by prefixing the adCode, and the per-advert rules come from the matching SPAdvertSwitch
 * entry of an SPAdvertSwitchResp.
 */
package com.velvilor.wallet.home.advert.util;

import android.content.Context;
import android.text.TextUtils;

import com.velvilor.wallet.base.net.okhttp.request.SPGetRequest;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.home.advert.SPAdvertHelper;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.bean.SPAdvertSwitch;
import com.velvilor.wallet.home.response.SPAdvertContentsResp;
import com.velvilor.wallet.home.response.SPAdvertSwitchResp;
import com.velvilor.wallet.home.utils.SPCacheUtil;

import java.util.List;

/**
 * 广告常用方法
 */
public class SPAdvertUtil {

    /**
     * Stamps the time of the switch configuration under ADVERT_SWITCH so callers can test its age
     * with SPAdvertCache.isCacheExpire; the switch data itself is not stored here.
     */
    public static void saveAdvertSwitchCache(long timeMillis) {
        SPAdvertCache.saveTime(SPAdvertCache.ADVERT_SWITCH, timeMillis);
    }

    /**
     * 缓存广告
     */
    public static void saveAdvertDetailCache(Context context, SPAdvertDetail advertDetail) {
        // The object and its timestamp share the key ADVERT_DETAIL plus adCode, and
        // getAdvertDetailCache needs both. advertDetail must be non-null. If it is not
        // Serializable, saveCache stores nothing while the timestamp is still written, so the
        // later read returns null.
        SPAdvertCache.saveCache(context, SPAdvertCache.ADVERT_DETAIL + advertDetail.adCode, advertDetail);
        SPAdvertCache.saveTime(SPAdvertCache.ADVERT_DETAIL + advertDetail.adCode, System.currentTimeMillis());
    }

    /**
     * 获取缓存中的对象
     */
    public static SPAdvertDetail getAdvertDetailCache(Context context, String adCode) {
        // Details stay valid for five minutes by default; the three home entry and exit codes
        // below get one hour.
        long expireTime = SPAdvertCache.TIME_CACHE;
        if (SPAdvertHelper.ADVERT_HOME_ENTER_ID.equals(adCode)
                || SPAdvertHelper.ADVERT_HOME_EXIT_ID.equals(adCode)
                || SPAdvertHelper. ADVERT_HOME_EXIT_ABANDON_ID.equals(adCode)) {
            // 如果是首页 入口 或 出口 或 出口放弃支付 获取缓存，则1小时缓存失效
            expireTime = SPAdvertCache.ONE_HOUR_CACHE;
        }
        // The timestamp is checked before the object is read, so a stale entry returns null even
        // though its serialized copy is still stored.
        boolean isAdvertExpire = SPAdvertCache.isCacheExpire(SPAdvertCache.ADVERT_DETAIL + adCode, expireTime);
        if (isAdvertExpire) {
            return null;
        }
        Object object = SPAdvertCache.getCache(context, SPAdvertCache.ADVERT_DETAIL + adCode);
        // The instanceof test also covers the null that getCache returns for missing or unreadable
        // data.
        if (object instanceof SPAdvertDetail) {
            return (SPAdvertDetail) object;
        } else {
            return null;
        }
    }

    /**
     * 广告曝光记录
     */
    private static void saveShowedTimes(Context context, String adCode) {
        // For adCode "A1", the count lives at "advert_showA1", the day stamp at
        // "advert_showA1_timestamp" and the last-show stamp at
        // "advert_showA1newest_time_timestamp".
        String cacheKey = SPAdvertCache.ADVERT_SHOW + adCode;
        boolean isTodayExpire = SPAdvertCache.isNaturalDayCacheExpire(cacheKey);
        // On the first exposure of a calendar day, the count restarts at 1 and the day stamp is
        // reset. Later exposures that day only increment and leave the day stamp at the first
        // display, so the count covers one natural day.
        if (isTodayExpire) {
            SPAdvertCache.saveCache(context, cacheKey, 1);
            SPAdvertCache.saveTime(cacheKey, System.currentTimeMillis());
        } else {
            int showTimes = getShowedTimes(context, cacheKey);
            SPAdvertCache.saveCache(context, cacheKey, showTimes + 1);
        }
        // Every exposure, first or not, updates the last-show time that isShowAdvert uses for the
        // minimum interval.
        SPAdvertCache.saveTime(cacheKey + SPAdvertCache.ADVERT_NEWEST_TIME, System.currentTimeMillis());
    }

    /**
     * 广告曝光次数
     */
    private static int getShowedTimes(Context context, String cacheKey) {
        Object object = SPAdvertCache.getCache(context, cacheKey);
        // Counts are stored as boxed Integers; anything else, including null from an absent or
        // unreadable entry, counts as zero.
        if (object instanceof Integer) {
            return (Integer) object;
        } else {
            return 0;
        }
    }

    private static boolean canShowAdvert(Context context, SPAdvertSwitchResp resp, String adCode) {
        String cacheKey = SPAdvertCache.ADVERT_SHOW + adCode;
        boolean isTodayExpire = SPAdvertCache.isNaturalDayCacheExpire(cacheKey);
        // When nothing has been recorded for today, the advert may show without consulting resp,
        // so even an adCode absent from the switch list returns true here.
        if (isTodayExpire) {
            return true;
        } else {
            return isShowAdvert(context, resp, adCode, cacheKey);
        }
    }

    private static boolean isShowAdvert(Context context, SPAdvertSwitchResp resp, String adCode, String cacheKey) {
        String lastShowTimeStr = SPAdvertCache.getTime(cacheKey + SPAdvertCache.ADVERT_NEWEST_TIME);
        long lastShowTime = 0;
        // A missing or non-numeric last-show stamp leaves lastShowTime at 0, the epoch.
        if (!TextUtils.isEmpty(lastShowTimeStr) &&  TextUtils.isDigitsOnly(lastShowTimeStr)	) {
            lastShowTime = Long.parseLong(SPAdvertCache.getTime(cacheKey + SPAdvertCache.ADVERT_NEWEST_TIME));
        }
        // No switch entry for this adCode means the advert is not shown.
        SPAdvertSwitch advertSwitch = getAdvertSwitch(resp, adCode);
        if (advertSwitch != null) {
            // showLimitInterTime is multiplied by 60 * 1000, turning minutes into milliseconds;
            // for example, 30 gives 1,800,000. The daily cap is checked only when
            // SPCacheUtil.isCacheDataFailure returns true for the last show time and that
            // interval.
            boolean isAdvertSwitchValid = SPCacheUtil.isCacheDataFailure(lastShowTime, advertSwitch.showLimitInterTime * 60 * 1000);
            if (isAdvertSwitchValid) {
                if (!TextUtils.isEmpty(advertSwitch.showLimit)) {
                    // showLimit is a daily cap held as text. With a cap of 3 and 3 exposures
                    // counted today, the check below returns false; an empty cap means no cap.
                    int times = Integer.valueOf(advertSwitch.showLimit);
                    if (getShowedTimes(context, cacheKey) >= times) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**************************************入口广告**********************************/

    public static boolean showEnterAdvert(Context context, SPAdvertSwitchResp resp, String frontPage) {
        // Matching ignores case, so "OWN" also passes; any other frontPage, or null, returns
        // false.
        if ("own".equalsIgnoreCase(frontPage)) {
            // 在首页才显示广告
            return canShowAdvert(context, resp, SPAdvertHelper.ADVERT_HOME_ENTER_ID);
        }
        return false;
    }

    /**
     * 首页进入广告次数缓存保存
     */
    public static void saveEnterAdvertTime(Context context) {
        saveShowedTimes(context, SPAdvertHelper.ADVERT_HOME_ENTER_ID);
    }


    /**************************************出口广告**********************************/

    public static boolean showExitAdvert(Context context, SPAdvertSwitchResp resp) {
        // Unlike the entry advert, no page check applies here.
        return canShowAdvert(context, resp, SPAdvertHelper.ADVERT_HOME_EXIT_ID);
    }

    public static void saveExitAdvertTime(Context context) {
        saveShowedTimes(context, SPAdvertHelper.ADVERT_HOME_EXIT_ID);
    }

    /**************************************上报**********************************/

    public static void doReport(String urlAddr) {
        // 上报
        if (!TextUtils.isEmpty(urlAddr)) {
            // The request is sent asynchronously with a null callback, so its outcome is not
            // observed; empty URLs are skipped before a request is built.
            new SPGetRequest.SPGetRequestBuilder()
                    .url(urlAddr)
                    .isReqNeedEncrypt(true)
                    .isRespNeedDecrypt(true)
                    .build().sendAsync(null);
        }
    }

    public static void doReport(List<String> urlLists) {
        // 上报
        if (urlLists != null && urlLists.size() > 0) {
            for (String urlAddr : urlLists) {
                // Each URL becomes its own request.
                doReport(urlAddr);
            }
        }
    }

    /**
     * Joins with commas and no trailing separator, so [a, b, c] gives "a,b,c"; a null or empty
     * list gives "", and a null element appends as "null".
     */
    public static String listToString(List<String> adCodeList){
        StringBuilder stringBuilder=new StringBuilder();
        if (adCodeList != null && adCodeList.size() > 0) {
            for(int index = 0; index < adCodeList.size(); index ++){
                stringBuilder.append(adCodeList.get(index));
                if(index < adCodeList.size() -1){
                    stringBuilder.append(",");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**************************************工具**********************************/

    private static SPAdvertSwitch getAdvertSwitch(SPAdvertSwitchResp resp, String adCode) {
        // Returns the first entry whose adCode matches, in list order; adCode must be non-null
        // because equals is called on it.
        if (resp != null && resp.adCodeList != null && resp.adCodeList.size() > 0) {
            for (SPAdvertSwitch advertSwitch : resp.adCodeList) {
                if (adCode.equals(advertSwitch.adCode)) {
                    return advertSwitch;
                }
            }
        }
        return null;
    }

    /**
     * An advert counts as open when its code appears in the switch list at all; no other field of
     * the entry is checked.
     */
    public static boolean isOpen(SPAdvertSwitchResp resp, String adCode) {
        SPAdvertSwitch advertSwitch = getAdvertSwitch(resp, adCode);
        return advertSwitch != null;
    }

    /**************************************埋点**********************************/

    public static void dotReqAdvert(Context context, List<String> adCodeList) {
        // 批量请求广告
        if (adCodeList != null && adCodeList.size() > 0) {
            for (String adCode : adCodeList) {
                // The adCode is passed in both argument positions.
                SPAnalyUtils.addAdvertReq(context, adCode, adCode);
            }
        }
    }

    public static void dotReqAdvertResult(Context context, List<String> adCodeList, SPAdvertContentsResp resp) {
        // 批量请求广告返回
        if (adCodeList != null && adCodeList.size() > 0) {
            for (String adCode : adCodeList) {
                // A null response is logged with code "-1" and a fixed message, so each requested
                // code still gets a result event.
                if (resp != null) {
                    SPAnalyUtils.addAdvertResp(context, adCode, resp.resultCode, resp.errorCodeDes, adCode);
                } else {
                    SPAnalyUtils.addAdvertResp(context, adCode, "-1", "resp为null", adCode);
                }
            }
        }
    }

    public static void dotReqSwitchTime(Context context, long startTime, SPAdvertSwitchResp resp) {
        // Records the switch request's duration, from startTime to now.
        SPAnalyUtils.addAdvertSwitchReq(context, startTime, System.currentTimeMillis(), "");
    }

    public static void dotReqAdvertTimeErr(Context context, List<String> adCodeList, long startTime, String respCode) {
        // 批量请求广告
        if (adCodeList != null && adCodeList.size() > 0) {
            for (String adCode : adCodeList) {
                // The detail fields are empty strings because this path records a failure that has
                // no advert detail.
                SPAnalyUtils.addAdvertDetailReq(context, adCode, startTime, System.currentTimeMillis(),
                        "", "", "", "", "", respCode);
            }
        }
    }

    public static void dotReqAdvertTime(Context context, SPAdvertDetail detail, long startTime, String errorCode) {
        // Each detail field falls back to an empty string when detail is null, so a failed request
        // can be logged with only its timing and errorCode.
        SPAnalyUtils.addAdvertDetailReq(context, detail == null ? "" : detail.adCode, startTime, System.currentTimeMillis(),
                detail == null ? "" : detail.getImgUrl(), detail == null ? "" : detail.landingUrl,
                detail == null ? "" : detail.adCode, detail == null ? "" : detail.contentId,
                detail == null ? "" : detail.contentName, errorCode);
    }

}
