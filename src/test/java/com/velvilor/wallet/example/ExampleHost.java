package com.velvilor.wallet.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPAuthInfo;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.api.SPWalletParamCloud;
import com.velvilor.wallet.base.base.SPContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import gateway.Gateway;
import gateway.GatewayTrust;
import gateway.Wallet;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, and no more: a host app (Robolectric) opens the wallet home for its user and
 * prints what the home screen shows. Run: see README "The start".
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    @Test
    public void openWalletHome() throws Exception {
        // The wallet's servers: the gateway stand-in, trusted by this JVM, knowing the host's user.
        Security.addProvider(new GatewayTrust());
        // Makes the added provider's trust manager the JVM default for TLS, so connections to the
        // gateway use it; this relies on the provider being added just above.
        Security.setProperty("ssl.TrustManagerFactory.algorithm", GatewayTrust.ALGORITHM);
        Gateway.start();
        // The uhid and token here are the same pair handed to SPAuthInfo when the home is started
        // below.
        Wallet.Member user = Gateway.wallet().hostUser("uhid-1001", "host-token-1001");
        // In fen, as in the home test where a balance of 1234 shows as ¥ 12.34.
        user.balance = 12345;

        // The host app: a signed package with the SDK's context provider running.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Gives the host package one signing signature, so code that reads the package's
        // signatures finds one.
        info.signatures = new Signature[]{new Signature("host app signing certificate".getBytes())};
        // Registers the SDK's context provider under its authority before the SDK is initialised.
        Robolectric.setupContentProvider(SPContextProvider.ApplicationContextProvider.class, "com.velvilor.wallet.contextprovider");

        SPWalletParamCloud param = new SPWalletParamCloud();
        param.environment = 1;
        param.appId = "EXAMPLE";
        SPWalletApi.initWallet(param);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SPWalletApi.startWalletHomeForResult(host, 1, new SPAuthInfo("uhid-1001", "host-token-1001"), null);
        // Robolectric only records the intent the SDK starts through the host activity, so the
        // test builds that activity itself from the class the intent names.
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();

        TextView account = home.findViewById(R.id.wifipay_home_title_back_text);
        // Runs at most 500 rounds of a main-looper idle plus a 20 ms sleep, so at least ten
        // seconds, until both texts are non-empty. Results posted to the main thread only run
        // during idle. If time runs out, the output simply shows the empty values.
        for (int i = 0; i < 500 && (account.getText().length() == 0 || balance(home).isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("Screen:  " + home.getClass().getSimpleName());
        System.out.println("Account: " + account.getText());
        System.out.println("Balance: " + balance(home));
        List<String> shown = new ArrayList<>();
        texts(home.findViewById(R.id.wifipay_rv_home), shown);
        System.out.println("Shown:   " + shown);
    }

    private static String balance(Activity home) {
        TextView balance = home.findViewById(R.id.wifipay_home_head_content_balance);
        // Returns an empty string when the shown layout has no balance view, so the polling loop
        // keeps going instead of failing.
        return balance == null ? "" : balance.getText().toString();
    }

    /**
     * Collects, depth first, the text of every shown, non-empty TextView under view; because
     * isShown also checks ancestors, text inside hidden groups is left out.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
