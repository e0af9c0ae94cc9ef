package com.velvilor.wallet;

import android.app.Activity;
import android.content.Intent;

import com.velvilor.wallet.api.SPAuthInfo;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.api.SPWalletParamCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void home() throws Exception {
        System.out.println("PKG " + org.robolectric.RuntimeEnvironment.getApplication().getPackageName() + " " + org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveContentProvider("com.velvilor.wallet.contextprovider", 0));
        Robolectric.setupContentProvider(com.velvilor.wallet.base.base.SPContextProvider.ApplicationContextProvider.class, "com.velvilor.wallet.contextprovider");
        SPWalletParamCloud p = new SPWalletParamCloud();
        p.environment = 1;
        p.appId = "TEST";
        SPWalletApi.initWallet(p);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SPWalletApi.startWalletHomeForResult(host, 1, new SPAuthInfo("u1", "tok"), null);
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        System.out.println("NEXT " + next);
        Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(200); }
        System.out.println("ACT " + a);
    }
}
