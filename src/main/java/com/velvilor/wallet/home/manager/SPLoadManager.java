/*
 * Supplies built-in fallback responses for the home head area and grid, which SPHomeCommonHelper
 * uses when their cache files fail to load. Every call builds new objects, so callers may change
 * the result. getHomeHeadData does this when it sorts elements into lists.
 */
package com.velvilor.wallet.home.manager;

import com.velvilor.wallet.home.bean.SPApplicationBean;
import com.velvilor.wallet.home.bean.SPCategoryBean;
import com.velvilor.wallet.home.bean.SPSubApp;
import com.velvilor.wallet.home.response.SPApplicationResp;
import com.velvilor.wallet.home.response.SPHomeInfoResp;

import java.util.ArrayList;

/**
 * 异常时的默认配置数据
 */
public class SPLoadManager {
    private static SPLoadManager mLoadManager;

    private SPLoadManager() {
    }

    /**
     * Creates the single instance on first use. synchronized keeps two threads from each creating
     * one.
     */
    public synchronized static SPLoadManager getInstance() {
        if (mLoadManager == null) {
            mLoadManager = new SPLoadManager();
        }
        return mLoadManager;
    }

    /**
     * One category holding deposit, transfer and withdraw sub-apps in that order, each built for
     * the given page style.
     */
    public SPHomeInfoResp getDefaultSubResp(boolean isNewHomePage) {
        SPHomeInfoResp homeInfoResp = new SPHomeInfoResp();
        homeInfoResp.resultObject = new SPHomeInfoResp.ResultObject();
        homeInfoResp.resultObject.categoryList = new ArrayList<>();
        SPCategoryBean categoryBeansMoney = new SPCategoryBean();
        categoryBeansMoney.subAppList = new ArrayList<>();
        categoryBeansMoney.subAppList.add(new SPSubApp().newDepositSubApp(isNewHomePage));
        categoryBeansMoney.subAppList.add(new SPSubApp().newTransferSubApp(isNewHomePage));
        categoryBeansMoney.subAppList.add(new SPSubApp().newWithDrawSubApp(isNewHomePage));
        homeInfoResp.resultObject.categoryList.add(categoryBeansMoney);
        return homeInfoResp;
    }

    /**
     * Five elements: bill, money, card, deposit and withdraw. Only the first three depend on
     * isNewHomePage. Only listPay is set here, and elementList is left for the caller to sort.
     */
    public SPApplicationResp getDefaultAppResp(boolean isNewHomePage) {
        SPApplicationResp applicationResp = new SPApplicationResp();
        applicationResp.resultObject = new SPApplicationResp.ResultObject();
        applicationResp.resultObject.elementList = new ArrayList<>();
        applicationResp.resultObject.elementList.add(new SPApplicationBean().newAppBeanBill(isNewHomePage));
        applicationResp.resultObject.elementList.add(new SPApplicationBean().newAppBeanMoney(isNewHomePage));
        applicationResp.resultObject.elementList.add(new SPApplicationBean().newAppBeanCard(isNewHomePage));
        applicationResp.resultObject.elementList.add(new SPApplicationBean().newAppBeanMoneyDeposit());
        applicationResp.resultObject.elementList.add(new SPApplicationBean().newAppBeanMoneyWithdraw());

        applicationResp.resultObject.listPay = new ArrayList<>();
        return applicationResp;
    }
}
