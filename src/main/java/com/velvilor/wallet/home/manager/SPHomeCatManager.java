/*
 * Converts home-page events into analytics calls on SPAnalyUtils: logged-in and logged-out
 * exposure, advert show failures, and exposures and clicks of head buttons, grid sub-apps and
 * banners. The class holds no state. Each method reads fields from a bean and forwards them as
 * strings, usually with the application taken from SPContextProvider. Column positions arrive
 * zero-based and are reported one-based, while slot numbers are reported either as given or plus
 * one, depending on the method. The click methods parse the target URL with SPUriBean to report
 * source, channel and hubVer, and they skip reporting when that URL is empty. Only
 * catLoginUserCount hands its work to SPThreadPoolManager.
 */
package com.velvilor.wallet.home.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.base.SPThreadPoolManager;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.home.advert.SPAdvertHelper;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.bean.SPApplicationBean;
import com.velvilor.wallet.home.bean.SPSubApp;
import com.velvilor.wallet.home.bean.SPUriBean;
import com.velvilor.wallet.home.response.SPMAdvertDetailResp;

import java.util.List;

/**
 * 首页埋点
 */
public class SPHomeCatManager {
    //记录登录用户曝光量
    public static void catLoginUserCount(final Context context, final boolean isLoginState) {
        // The count is passed to the thread pool's execute, so it may be recorded after this
        // method returns.
        SPThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (isLoginState) {
                    SPAnalyUtils.catLoginUserCount(context);
                } else {
                    SPAnalyUtils.catNoLoginUserCount(context);
                }
            }
        });
    }

    //入口广告未能展示时按原因打点
    public static void showEnterAdvertDot(Context context, boolean isNoneMerantce, boolean isAdvertJumpSuccess, boolean isAdvertShowed
            , SPAdvertDetail SPAdvertDetail) {
        // The reasons are checked in a fixed priority, and only the first true one is logged. For
        // example, isAdvertShowed true with isAdvertJumpSuccess also true logs only "退出已展示". If
        // all three flags are false, nothing is logged.
        if (isNoneMerantce) {
            dotEnterAdvertShowFail(context, "维护页", SPAdvertDetail);
        } else if (isAdvertShowed) {
            dotEnterAdvertShowFail(context, "退出已展示", SPAdvertDetail);
        } else if (isAdvertJumpSuccess) {
            dotEnterAdvertShowFail(context, "已发生跳转", SPAdvertDetail);
        }
    }

    //退出广告位展示失败打点
    public static void dotExitAdvertShowFail(Context context, String reason, SPAdvertDetail SPAdvertDetail) {
        // A null advert detail is still logged, with empty strings for the image, landing URL and
        // ad code. Only the slot id separates this method from the enter version.
        SPAnalyUtils.addAdvertShowFail(context, SPAdvertHelper.ADVERT_HOME_EXIT_ID, reason,
                SPAdvertDetail != null ? SPAdvertDetail.getImgUrl() : "",
                SPAdvertDetail != null ? SPAdvertDetail.landingUrl : "",
                SPAdvertDetail != null ? SPAdvertDetail.adCode : "");
    }

    //入口广告位展示失败打点
    public static void dotEnterAdvertShowFail(Context context, String reason, SPAdvertDetail SPAdvertDetail) {
        SPAnalyUtils.addAdvertShowFail(context, SPAdvertHelper.ADVERT_HOME_ENTER_ID, reason,
                SPAdvertDetail != null ? SPAdvertDetail.getImgUrl() : "",
                SPAdvertDetail != null ? SPAdvertDetail.landingUrl : "",
                SPAdvertDetail != null ? SPAdvertDetail.adCode : "");
    }

    //记录头部按钮曝光量
    public static void homeHeadButtonShow(List<SPApplicationBean> applicationBeanList, int index, int sedtNum) {
        // The index must be valid for the list, otherwise get throws. sedtNum is reported
        // unchanged, and the second text argument is always empty.
        SPAnalyUtils.catButtonShow(SPContextProvider.getInstance().getApplication(),
                applicationBeanList.get(index).elementName
                , "", sedtNum + "", applicationBeanList.get(index).iconUrl,
                applicationBeanList.get(index).subTitle);
    }

    //记录头部按钮曝光成功
    public static void homeButtonShowSucc(List<SPApplicationBean> applicationBeanList, int columnIndex, int index, int deleteIndex) {
        SPLog.d("buttonsucc=====", "head栏位：" + (columnIndex + 1) + "坑位：" + index);
        // The reported slot comes from index, but the bean data comes from deleteIndex. For
        // example, columnIndex 0, index 2 and deleteIndex 5 report column "1" and slot "2" with
        // the fields of list[5].
        SPAnalyUtils.addButtonShowSucc(SPContextProvider.getInstance().getApplication(), true,
                String.valueOf(columnIndex + 1), index + "", applicationBeanList.get(deleteIndex).orderBy + "", applicationBeanList.get(deleteIndex).elementName,
                applicationBeanList.get(deleteIndex).iconUrl);
    }

    //记录头部按钮点击量
    public static void homeButtonEvent(SPApplicationBean spApplicationBean, int seat) {
        // The seat is reported as given.
        SPAnalyUtils.addButtonEvent(SPContextProvider.getInstance().getApplication(),
                spApplicationBean.elementName,
                spApplicationBean.orderBy + "", seat + "");
    }

    //记录宫格按钮点击量
    public static void homeButtonEvent(SPSubApp spApplicationBean, int seat) {
        // Grid seats are shifted by 3, so seat 0 is reported as "3" and seat 2 as "5".
        SPAnalyUtils.addButtonEvent(SPContextProvider.getInstance().getApplication(),
                spApplicationBean.name,
                spApplicationBean.orderBy, (3 + seat) + "");
    }

    //记录头部按钮点击量
    public static void homeButtonClick(SPApplicationBean spApplicationBean, int sedtNum, int columnNum, String elementPath) {
        SPLog.d("buttonclick=====", "head栏位：" + (columnNum + 1) + "坑位：" + (sedtNum + 1));
        // A null or empty path returns before any report, so only the debug log above runs for
        // that click.
        if (TextUtils.isEmpty(elementPath)) {
            return;
        }
        // SPUriBean supplies the source, channel and hubVer taken from the target path.
        SPUriBean spUriBean = new SPUriBean(elementPath);
        // The login flag is fixed at true here, while the grid overload takes it from the caller.
        SPAnalyUtils.addHomePageClick(SPContextProvider.getInstance().getApplication(), true,
                String.valueOf(columnNum + 1), String.valueOf(sedtNum + 1),
                spApplicationBean.orderBy + "", spApplicationBean.elementName,
                spApplicationBean.iconUrl, elementPath, spUriBean.source,
                spUriBean.channel, spUriBean.hubVer);
    }

    //记录宫格按钮点击量
    public static void homeButtonClick(SPSubApp subApp, int sedtNum, int columnNum, boolean isLogin) {
        SPLog.d("buttonclick=====", "grid栏位：" + (columnNum + 1) + "坑位：" + (sedtNum + 1));
        // subApp itself must not be null, whereas a null URL is handled by isEmpty.
        if (TextUtils.isEmpty(subApp.subAppTypeUrl)) {
            return;
        }
        SPUriBean spUriBean = new SPUriBean(subApp.subAppTypeUrl);
        SPAnalyUtils.addHomePageClick(SPContextProvider.getInstance().getApplication(), isLogin, String.valueOf(columnNum + 1),
                String.valueOf(sedtNum + 1), subApp.orderBy + "",
                subApp.name, subApp.iconUrl, subApp.subAppTypeUrl, spUriBean.source,
                spUriBean.channel, spUriBean.hubVer);
    }

    //记录banner按钮点击量
    public static void homeButtonClick(SPMAdvertDetailResp spMAdvertDetailResp, int columnNum, int sedtNum) {
        // For banners, only the column is made one-based. For example, columnNum 0 and sedtNum 1
        // report "1" and "1".
        SPLog.d("buttonclick=====", "栏位：" + (columnNum + 1) + "坑位：" + sedtNum);
        if (TextUtils.isEmpty(spMAdvertDetailResp.guideUrl)) {
            return;
        }
        String elementPath = spMAdvertDetailResp.guideUrl;
        SPUriBean spUriBean = new SPUriBean(elementPath);
        // The longer overload is used here, with an empty icon and empty values in the last two
        // positions.
        SPAnalyUtils.addHomePageClick(SPContextProvider.getInstance().getApplication(), true,
                String.valueOf(columnNum + 1), String.valueOf(sedtNum),
                spMAdvertDetailResp.orderBy + "", spMAdvertDetailResp.moduleText,
                "", elementPath, spUriBean.source,
                spUriBean.channel, spUriBean.hubVer, spMAdvertDetailResp.moduleType, "", "");
    }

    //记录banner按钮点击量
    public static void homeButtonClick(SPAdvertDetail SPAdvertDetail, int columnNum, int sedtNum) {
        SPLog.d("buttonclick=====", "栏位：" + (columnNum + 1) + "坑位：" + sedtNum);
        if (TextUtils.isEmpty(SPAdvertDetail.landingUrl)) {
            return;
        }
        String elementPath = SPAdvertDetail.landingUrl;
        SPUriBean spUriBean = new SPUriBean(elementPath);
        // Unlike the response version, this call fills the icon and the last three values from the
        // advert's image URL, home type, ad code and content id.
        SPAnalyUtils.addHomePageClick(SPContextProvider.getInstance().getApplication(), true,
                String.valueOf(columnNum + 1), String.valueOf(sedtNum),
                SPAdvertDetail.orderBy + "", SPAdvertDetail.aliasName,
                SPAdvertDetail.getImgUrl(), elementPath, spUriBean.source,
                spUriBean.channel, spUriBean.hubVer, SPAdvertDetail.advertHomeType, SPAdvertDetail.adCode, SPAdvertDetail.contentId);
    }

    //统计主页宫格按钮曝光成功
    public static void homeGridButtonShowSucc(SPSubApp subApp, boolean isLogin, int columnIndex, int index) {
        // Both positions are made one-based. For example, columnIndex 1 and index 0 report "2" and
        // "1".
        SPLog.d("buttonsucc=====", "grid栏位：" + (columnIndex + 1) + "坑位：" + (index + 1));
        SPAnalyUtils.addButtonShowSucc(SPContextProvider.getInstance().getApplication(), isLogin, String.valueOf(columnIndex + 1),
                String.valueOf(index + 1), subApp.orderBy + "", subApp.name,
                subApp.iconUrl);
    }

    //记录宫格按钮曝光量
    public static void homeGridButtonShow(SPSubApp subApp, int index, String isRed) {
        // The index is reported unchanged, and the isRed text is passed through as given.
        SPAnalyUtils.catButtonShow(SPContextProvider.getInstance().getApplication(), subApp.name,
                subApp.orderBy, index + "", isRed, subApp.subTitle);
    }


}
