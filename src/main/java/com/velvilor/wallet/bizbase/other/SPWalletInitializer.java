/*
 * Runs start-up of the wallet from the host's parameter object. It sets the server environment (a
 * config.dat asset may override it), turns on assertions and logging outside environment 0, stores
 * host info, starts activity tracking, sets up the analytics SDK, and then makes sure an auth
 * service is registered. The analytics provider built here looks up user ids from that auth
 * service at each call, so it returns null until a service and a logged-in user exist. initWallet
 * is the entry point; the private helpers are reached only through it.
 */
package com.velvilor.wallet.bizbase.other;

import android.support.annotation.NonNull;

import com.velvilor.wallet.api.SPBaseWalletParam;
import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.util.SPFileUtil;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthService;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.framework.analysis_tool.SPHideDotUtil;
import com.zaltedex.analytics.api.SPTrackApi;
import com.zaltedex.analytics.api.SPTrackParam;
import com.zaltedex.crypto.JNICrypto;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SPWalletInitializer {

    /**
     * Set at the very start of initWallet, before any later step can throw; nothing in this class
     * sets it back to false.
     */
    public static boolean sWalletIsInitialized;

    public static void initWallet(@NonNull SPBaseWalletParam baseWalletParam) {
        // wallet is initialized
        SPWalletInitializer.sWalletIsInitialized = true;

        // set sdp server environment
        SPWalletConfig.setEnv(baseWalletParam.environment);
        // Runs after setEnv so that a config.dat asset can replace the environment the host passed
        // in.
        SPWiFiEnvConfigHelper.applyWiFiEnvConfig();

        // set the switch for assertion
        SPAssert.setEnable(baseWalletParam.environment != 0);

        // log
        if (baseWalletParam.environment != 0) {
            SPLog.config(true, "WALLET");
        }

        // save host app info
        SPHostAppInfoHelper.setWalletParam(baseWalletParam);

        // wallet task manager
        SPWalletTaskManager.getInstance().initialize();

        // init track sdk
        SPTrackParam sensorsInitParam = new SPTrackParam();
        // Reduces the wallet environment to two track values: 0 stays 0, and any other value such
        // as 1 or 2 becomes 1.
        sensorsInitParam.environment = baseWalletParam.environment == 0 ? 0 : 1;
        sensorsInitParam.appId = SPHostAppInfoHelper.getAppId();
        sensorsInitParam.appletId = SPHostAppInfoHelper.getAppletId();
        sensorsInitParam.sdkVersion = "1.0.16";
        sensorsInitParam.aesKey = JNICrypto.getTrackAESKey();
        SPTrackApi.initTrack(SPContextProvider.getInstance().getApplication(), sensorsInitParam);
        // The provider answers each query on demand, so ids reflect whoever is logged in when an
        // event is tracked.
        SPTrackApi.injectTrackInfoProvider(createTrackInfoProvider());
        SPTrackApi.setTrackRangeJson(SPFileUtil.loadAssetAsStringTrimComment("wallet/track_range_default.json"));

        // init hide dot sdk
        SPHideDotUtil.initDot(SPContextProvider.getInstance().getApplication(), baseWalletParam.appId);

        // Runs last, after tracking is set up, so the provider already points at whatever auth
        // service this registers.
        initializeServices();
    }

    /**
     * private methods
     */
    private static void initializeServices() {
        // The auth implementation is loaded by class name only when no service is registered yet,
        // so one set earlier is kept and a second initWallet call does not replace it. Any
        // reflection failure is printed and reported to SPAssert as a failed assertion; the wallet
        // then goes on without an auth service.
        try {
            if (SPModuleServiceManager.getInstance().getAuthService() == null) {
                Class<?> aClass = Class.forName("com.velvilor.wallet.auth.SPAuthServiceImpl");
                Constructor declaredConstructor = aClass.getDeclaredConstructor();
                // Lets a non-public no-argument constructor be called.
                declaredConstructor.setAccessible(true);
                SPIAuthService spiAuthService = (SPIAuthService) declaredConstructor.newInstance();
                SPModuleServiceManager.getInstance().setAuthService(spiAuthService);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            SPAssert.assertTrue(e.getLocalizedMessage(), false);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            SPAssert.assertTrue(e.getLocalizedMessage(), false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            SPAssert.assertTrue(e.getLocalizedMessage(), false);
        } catch (InstantiationException e) {
            e.printStackTrace();
            SPAssert.assertTrue(e.getLocalizedMessage(), false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            SPAssert.assertTrue(e.getLocalizedMessage(), false);
        }
    }

    /**
     * User ids come from the current auth user and are null when there is no service or no user;
     * device, location and channel fields are passed straight through to SPHostAppServiceProxy.
     */
    private static SPTrackApi.SPTrackInfoProvider createTrackInfoProvider() {
        return new SPTrackApi.SPTrackInfoProvider() {
            @Override
            public String getUhid() {
                if (SPModuleServiceManager.getInstance().getAuthService() != null) {
                    SPIUser spiUser = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
                    if (spiUser != null) {
                        return spiUser.getUhid();
                    }
                }
                return null;
            }

            @Override
            public String getMemberId() {
                if (SPModuleServiceManager.getInstance().getAuthService() != null) {
                    SPIUser spiUser = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
                    if (spiUser != null) {
                        return spiUser.getMemberId();
                    }
                }
                return null;
            }

            @Override
            public String getLongitude() {
                return SPHostAppServiceProxy.getInstance().getLongitude();
            }

            @Override
            public String getLatitude() {
                return SPHostAppServiceProxy.getInstance().getLatitude();
            }

            @Override
            public String getChannel() {
                return SPHostAppServiceProxy.getInstance().getChannelId();
            }

            @Override
            public String getIMEI() {
                return SPHostAppServiceProxy.getInstance().getIMEI();
            }

            @Override
            public String getIMSI() {
                return SPHostAppServiceProxy.getInstance().getIMSI();
            }

            @Override
            public String getDhid() {
                return SPHostAppServiceProxy.getInstance().getDhid();
            }

            @Override
            public String getAndroidId() {
                return SPHostAppServiceProxy.getInstance().getAndroidId();
            }

            @Override
            public String getMacAddress() {
                return SPHostAppServiceProxy.getInstance().getMacAddress();
            }
        };
    }
}
