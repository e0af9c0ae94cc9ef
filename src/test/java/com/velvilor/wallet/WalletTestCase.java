package com.velvilor.wallet;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPAuthInfo;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.api.SPWalletParamCloud;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.net.manager.SPNetMonitorCenter;
import com.velvilor.wallet.base.net.okhttp.SPOkHttpUtils;
import com.velvilor.wallet.base.store.SPObjectStore;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.other.SPTicketManager;
import com.velvilor.wallet.bizbase.other.SPWalletInitializer;
import com.velvilor.wallet.bizbase.other.SPWalletTaskManager;
import com.velvilor.wallet.bizbase.store.SPStoreFactory;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gateway.Gateway;
import gateway.GatewayTrust;
import gateway.Wallet;
import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: the gateway stand-in (started once, emptied per test) trusted
 * through {@link GatewayTrust}, the SDK's context provider, a signed host package,
 * {@code SPWalletApi.initWallet} with environment 1 and one host user known to the gateway; and
 * the user's hands on the pages: finding views, typing on the secure keyboard, reading alerts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WalletTestCase {
    protected static final String UHID = "host-user-1";
    protected static final String HOST_TOKEN = "host-token-1";

    protected Application app;
    /** The gateway's in-memory wallet (fresh for each test). */
    protected Wallet wallet;
    /** The wallet member of the host user {@link #UHID}. */
    protected Wallet.Member member;

    @Before
    public void setUpWallet() throws Exception {
        // The provider is registered and chosen before the SDK's okhttp client opens any
        // connection, so TLS to the gateway is accepted. If the provider is already installed,
        // addProvider leaves it in place.
        Security.addProvider(new GatewayTrust());
        Security.setProperty("ssl.TrustManagerFactory.algorithm", GatewayTrust.ALGORITHM);
        Gateway.start();
        // The gateway starts once per process, but its state is emptied before every test.
        Gateway.reset();

        app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The host package gets a signing certificate before initWallet runs.
        info.signatures = new Signature[]{new Signature("host app signing certificate".getBytes())};
        Robolectric.setupContentProvider(SPContextProvider.ApplicationContextProvider.class, "com.velvilor.wallet.contextprovider");
        resetSdk();

        SPWalletParamCloud param = new SPWalletParamCloud();
        param.environment = 1;
        param.appId = "TEST";
        SPWalletApi.initWallet(param);

        wallet = Gateway.wallet();
        // The host user and token are registered with the gateway; the member is that user's
        // wallet side.
        member = wallet.hostUser(UHID, HOST_TOKEN);
    }

    /** Calls still running would answer into the next test: they are cancelled (their callbacks then stay silent). */
    @After
    public void tearDownWallet() throws InterruptedException {
        Dispatcher calls = SPOkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Cancelled calls can take a while to leave the dispatcher. The wait is at most 250 × 20
        // ms = 5 s.
        calls.cancelAll();
        for (int i = 0; i < 250 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
    }

    /** Static state of the SDK outlives a test (Robolectric gives each test a new Application). */
    private static void resetSdk() throws Exception {
        clearStatic(SPContextProvider.class, "instance");
        clearStatic(SPStoreFactory.class, "GLOBAL_STORE");
        clearStatic(SPObjectStore.class, "mObjects");
        clearStatic(SPObjectStore.class, "mSparseArray");
        clearStatic(SPNetMonitorCenter.class, "sRequestMonitorMap");
        clearStatic(SPHostAppInfoHelper.class, "sTheme");
        // Without this, initWallet would treat the SDK as already set up and skip its setup.
        SPWalletInitializer.sWalletIsInitialized = false;
        SPModuleServiceManager.getInstance().setAuthService(null);
        SPTicketManager.getInstance().setTicketInfo(null);
        SPWalletTaskManager.getInstance().cleanup();
    }

    /**
     * Maps and sparse arrays are emptied in place, because they may be final and other code may
     * hold the same instance. Other fields are set to null.
     */
    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else if (value instanceof SparseArray) {
            ((SparseArray<?>) value).clear();
        } else {
            field.set(null, null);
        }
    }

    /** The host's credentials of {@link #UHID}. */
    protected SPAuthInfo authInfo() {
        return new SPAuthInfo(UHID, HOST_TOKEN);
    }

    /** A plain host Activity to start the SDK from. */
    protected Activity hostActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs the main looper (where the SDK's network callbacks arrive from okhttp's threads) until
     * the condition holds; fails after 20 s.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is 20 s of wall-clock time. The condition is checked before the deadline
        // test, so a condition that is met late still passes.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Main-thread posts, including network answers, run before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 s");
            }
            try {
                // The pause lets okhttp threads post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next Activity Intent started (by anyone), or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Waits for the next started Activity Intent and builds (create, start, resume, visible) the
     * Activity it names (an implicit Intent is resolved against the manifest).
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T followStarted() throws ClassNotFoundException {
        // peek leaves the Intent in the queue; nextStarted then removes it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = nextStarted();
        String name = next.getComponent() != null ? next.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name;
        Class<T> cls = (Class<T>) Class.forName(name);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The text of the TextView with this id in the Activity. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id in the Dialog. */
    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Texts of all shown TextViews (buttons included) of the Activity, in layout order. */
    protected static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so the subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first view of this class under root, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> cls) {
        // The search is depth-first and includes root itself, so the first match in layout order
        // wins.
        if (cls.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text view showing exactly this text under root, or null. */
    protected static TextView findText(View root, String text) {
        // contentEquals also matches styled text (a Spanned), not only a String.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A debit card the member has bound, reserved under the member's mobile. */
    protected Wallet.Card boundCard(String agreementNo, String bankCode, String bankName, String cardNo) {
        Wallet.Card card = new Wallet.Card();
        card.agreementNo = agreementNo;
        card.bankCode = bankCode;
        card.bankName = bankName;
        card.cardNo = cardNo;
        card.cardType = "DR";
        // The card is reserved under the member's own mobile number.
        card.mobile = member.mobile;
        member.cards.add(card);
        return card;
    }

    /** Waits until the SDK has no request in flight and has handled every answer. */
    protected static void awaitNetworkIdle() {
        waitUntil(() -> SPOkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Answers posted after the last call ended are handled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like waitUntil, letting the main clock run on (animations, delayed posts) meanwhile. */
    protected static void waitWhileRunning(BooleanSupplier condition) {
        waitUntil(() -> {
            // Each round moves the main clock forward 100 ms, so delayed posts and animations
            // finish. The 20 s limit is still wall-clock time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits for the next Activity Intent anyone starts. */
    protected static Intent waitForStarted() {
        // The lambda can only write to a one-element array, not to a local variable.
        Intent[] started = new Intent[1];
        waitWhileRunning(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Taps the digits on the first secure keyboard of the page, as the user presses the keys. */
    protected static void typePassword(Activity page, String digits) {
        // Keys are found by their exact label. A character with no key, such as a letter, fails
        // the test.
        SPSafeKeyboard keyboard = find(page.getWindow().getDecorView(), SPSafeKeyboard.class);
        for (char digit : digits.toCharArray()) {
            TextView key = findText(keyboard, String.valueOf(digit));
            if (key == null) {
                throw new AssertionError("no key " + digit);
            }
            key.performClick();
        }
    }

    /** Message of the SDK alert showing (the one shown last), or null. */
    protected static String alertMessage() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The search goes from the newest dialog back. Dismissed dialogs, and dialogs without the
        // SDK's message view, are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView message = dialogs.get(i).findViewById(R.id.wifipay_alert_message);
            if (dialogs.get(i).isShowing() && message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }

    /** The shown view with this id: pages of one flow reuse ids. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T shownView(View root, int id) {
        // isShown is false when any ancestor is hidden, so a view with the same id on a hidden
        // page is never returned.
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownView(group.getChildAt(i), id);
                if (found != null) {
                    return (T) found;
                }
            }
        }
        return null;
    }
}
