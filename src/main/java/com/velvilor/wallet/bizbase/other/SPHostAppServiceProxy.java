/*
 * Stands between the wallet and two host-app services, one for device and location info and one
 * for host features, and forwards each call to the current implementation. An instance initializer
 * installs default implementations before the private constructor runs, and the setters replace
 * them only with non-null values, so both delegates are always set. For IMEI, IMSI, dhid and
 * Android ID, an empty host answer is replaced by an ID generated once and kept in the global
 * store. An empty MAC address is replaced by a fixed default string.
 */
package com.velvilor.wallet.bizbase.other;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.bizbase.store.SPStoreFactory;

import java.util.UUID;

/**
 * 通用服务接口代理. 用作代理各个服务所用,
 * 由具体的服务接口来实现
 */
public class SPHostAppServiceProxy implements SPWalletInterfaces.SPIHostAppInfoProvider, SPWalletInterfaces.SPIZenmenAppService {

    /**
     * Created eagerly. The anonymous defaults read the static key strings only when called, which
     * is after class initialization has assigned them.
     */
    private static SPHostAppServiceProxy INSTANCE = new SPHostAppServiceProxy();

    private SPWalletInterfaces.SPIHostAppInfoProvider mHostAppInfoProvider;

    private SPWalletInterfaces.SPIZenmenAppService mZenmenAppService;

    private static String KEY_DEVICE_INFO_IMEI = "DEVICE_INFO_IMEI";
    private static String KEY_DEVICE_INFO_IMSI = "DEVICE_INFO_IMSI";
    private static String KEY_DEVICE_INFO_DHID = "DEVICE_INFO_DHID";
    private static String KEY_DEVICE_INFO_ANDROID_ID = "DEVICE_INFO_ANDROID_ID";
    private static String KEY_MAC_ADDRESS_DEFAULT = "02:00:00:00:00";  // 通用mac地址

    public static SPHostAppServiceProxy getInstance() {
        return INSTANCE;
    }

    private SPHostAppServiceProxy() {

    }

    public void setHostAppInfoProvider(SPWalletInterfaces.SPIHostAppInfoProvider provider) {
        // A null argument is ignored, and the current provider, possibly the default, stays in
        // use.
        if (provider != null) {
            mHostAppInfoProvider = provider;
        }
    }

    public void setZenmenAppService(SPWalletInterfaces.SPIZenmenAppService service) {
        if (service != null) {
            mZenmenAppService = service;
        }
    }

    /**
     * 创建一个新对象， 代理宿主提供的服务
     **/
    {

        // Default device-info provider, used until the host supplies one. The ID getters return
        // generated values, and channel, latitude and longitude are null.
        mHostAppInfoProvider = new SPWalletInterfaces.SPIHostAppInfoProvider() {
            @Override
            public String getIMEI() {
                return generateOrExistInfo(KEY_DEVICE_INFO_IMEI, "imei");
            }

            @Override
            public String getIMSI() {
                return generateOrExistInfo(KEY_DEVICE_INFO_IMSI, "imsi");
            }

            @Override
            public String getDhid() {
                return generateOrExistInfo(KEY_DEVICE_INFO_DHID, "dhid");
            }

            @Override
            public String getAndroidId() {
                return generateOrExistInfo(KEY_DEVICE_INFO_ANDROID_ID, "androidId");
            }

            @Override
            public String getMacAddress() {
                return KEY_MAC_ADDRESS_DEFAULT;
            }

            @Override
            public String getChannelId() {
                return null;
            }

            @Override
            public String getLatitude() {
                return null;
            }

            @Override
            public String getLongitude() {
                return null;
            }
        };

        // Default host-feature service: it has no map provider, drops web messages, and returns
        // false from every feature check and from startBrowser.
        mZenmenAppService = new SPWalletInterfaces.SPIZenmenAppService() {
            @Override
            public String getMapProvider() {
                return null;
            }

            @Override
            public void dispatchWebMessage(Message message) {

            }

            @Override
            public boolean isTaiChiEnable(String zoneId) {
                return false;
            }

            @Override
            public boolean isUserAgreementEnable() {
                return false;
            }

            @Override
            public boolean startBrowser(Context context, String url) {
                return false;
            }
        };

    }

    @Override
    public String getLongitude() {
        // Passed through unchanged, so the result can be null, unlike the ID getters below.
        return mHostAppInfoProvider.getLongitude();
    }

    @Override
    public String getLatitude() {
        return mHostAppInfoProvider.getLatitude();
    }

    @Override
    public String getChannelId() {
        return mHostAppInfoProvider.getChannelId();
    }

    @Override
    public String getIMEI() {
        String imei = mHostAppInfoProvider.getIMEI();
        // An empty or null host value is replaced by the stored generated IMEI, the same one the
        // default provider returns.
        return TextUtils.isEmpty(imei) ? generateOrExistInfo(KEY_DEVICE_INFO_IMEI, "imei") : imei;
    }

    @Override
    public String getIMSI() {
        String imsi = mHostAppInfoProvider.getIMSI();
        return TextUtils.isEmpty(imsi) ? generateOrExistInfo(KEY_DEVICE_INFO_IMSI, "imsi") : imsi;
    }

    @Override
    public String getDhid() {
        String dhid = mHostAppInfoProvider.getDhid();
        return TextUtils.isEmpty(dhid) ? generateOrExistInfo(KEY_DEVICE_INFO_DHID, "dhid") : dhid;
    }

    @Override
    public String getAndroidId() {
        String androidId = mHostAppInfoProvider.getAndroidId();
        return TextUtils.isEmpty(androidId) ? generateOrExistInfo(KEY_DEVICE_INFO_ANDROID_ID, "androidId") : androidId;
    }

    @Override
    public String getMacAddress() {
        String mac = mHostAppInfoProvider.getMacAddress();
        // An empty host value becomes the fixed default string, as in the default provider.
        return TextUtils.isEmpty(mac) ? KEY_MAC_ADDRESS_DEFAULT : mac;
    }

    @Override
    public String getMapProvider() {
        return mZenmenAppService.getMapProvider();
    }

    @Override
    public void dispatchWebMessage(Message msg) {
        mZenmenAppService.dispatchWebMessage(msg);
    }

    @Override
    public boolean isTaiChiEnable(String zoneId) {
        return mZenmenAppService.isTaiChiEnable(zoneId);
    }

    @Override
    public boolean isUserAgreementEnable() {
        return mZenmenAppService.isUserAgreementEnable();
    }

    @Override
    public boolean startBrowser(Context context, String url) {
        return mZenmenAppService.startBrowser(context, url);
    }

    // device info
    private static String generateOrExistInfo(String key, String prefix) {
        // Reads the value saved under key and only generates one when it is empty, so repeated
        // calls share it. A new value is the prefix, a dash and a random UUID, for example "imei-"
        // followed by 36 characters, and it is saved before it is returned.
        String info = SPStoreFactory.globalStore().get(key);
        if (TextUtils.isEmpty(info)) {
            info = String.format("%s-%s", prefix, UUID.randomUUID().toString());
            SPStoreFactory.globalStore().set(key, info);
        }
        return info;
    }

}
