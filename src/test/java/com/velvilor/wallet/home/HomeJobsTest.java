package com.velvilor.wallet.home;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.base.imageloader.SPImageThreadPoolExecutor;
import com.velvilor.wallet.base.net.cache.SPCacheHelper;
import com.velvilor.wallet.home.activity.SPHomeActivity;
import com.velvilor.wallet.home.config.SPBizMainConstants;
import com.velvilor.wallet.home.manager.SPHomeCommonHelper;

import org.junit.Test;

import java.util.List;

import gateway.HomeOps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends WalletTestCase {

    /**
     * Request code 7 goes to the home start; followStarted then builds the activity from the
     * intent it started.
     */
    private SPHomeActivity startHome() throws Exception {
        SPWalletApi.startWalletHomeForResult(hostActivity(), 7, authInfo(), null);
        return followStarted();
    }

    /** Account, balance, header buttons and grid from the stand-in; a header button opens its page. */
    @Test
    public void homeShowsAccountBalanceButtonsAndGrid() throws Exception {
        // Balance is in fen: 1234 is shown as "¥ 12.34".
        member.balance = 1234;
        SPHomeActivity home = startHome();
        // Title, balance and header buttons fill in on their own, so all three are awaited
        // together before asserting on any of them.
        waitUntil(() -> member.loginName.equals(text(home, R.id.wifipay_home_title_back_text))
                && texts(home).contains("¥ 12.34") && texts(home).contains("转给好友"));
        List<String> shown = texts(home);
        // The message lists every shown text, so a failure shows what was on screen instead.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("账单", "零钱", "银行卡", "充值", "转账", "提现", "转给好友")));

        // The middle header button must start the WP_REMAIN action.
        home.findViewById(R.id.wifipay_rl_middle).performClick();
        Intent next = nextStarted();
        assertEquals("com.openpay.action.WP_REMAIN", next.getAction());
    }

    /** The stand-in's maintenance flag puts up the maintenance page instead of the wallet. */
    @Test
    public void maintenanceShowsTheMaintenancePage() throws Exception {
        HomeOps.setMaintenance(wallet, true);
        SPHomeActivity home = startHome();
        // Waiting on the maintenance view alone; the grid and title are checked only after it is
        // visible.
        waitUntil(() -> home.findViewById(R.id.wifipay_home_config).getVisibility() == View.VISIBLE);
        RecyclerView grid = home.findViewById(R.id.wifipay_rv_home);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(home.getString(R.string.wifipay_remindertitle), text(home, R.id.wifipay_home_title_name));
    }

    /**
     * The adverts of the home page (SPAdvertHelper): entry advert with its picture and countdown, notice marquee, bottom banner picture, and the
     * exit advert with its picture on the first back (the page stays); after closing it the next back leaves. The pictures are the
     * stand-in's, one colour a slot.
     */
    @Test
    public void homeAdvertsEntryMarqueeBannerAndExit() throws Exception {
        SPHomeActivity home = startHome();
        // Each picture has one colour per slot, so comparing colours catches a picture loaded into
        // the wrong slot (12 entry, 13 marquee, 14 banner).
        waitUntil(() -> dialog(home, "EnterAdvertDialog") != null && texts(home).contains("钱包公告：android_13")
                && colour(dialog(home, "EnterAdvertDialog").getDialog().findViewById(R.id.wifipay_enter_advert_img)) == HomeOps.pictureColour("android_12")
                && colour(home.findViewById(R.id.wifipay_advImg)) == HomeOps.pictureColour("android_14"));
        DialogFragment enter = dialog(home, "EnterAdvertDialog");
        // Read straight after the wait, while the countdown still shows its starting value.
        assertEquals("3s", ((android.widget.TextView) enter.getDialog().findViewById(R.id.wifipay_home_advert_countdowm)).getText().toString());
        enter.getDialog().findViewById(R.id.wifipay_enter_advert_close).performClick();
        // the exit advert is ready once its picture is loaded
        waitUntil(() -> dialog(home, "EnterAdvertDialog") == null && SPImageThreadPoolExecutor.getInstance().getActiveCount() == 0
                && SPImageThreadPoolExecutor.getInstance().getQueue().isEmpty());
        // Runs main-looper tasks posted by the image threads, so the exit advert has its picture
        // before back is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // With the exit picture loaded, the first back shows the exit advert and must leave the
        // page open.
        home.onBackPressed();
        waitUntil(() -> dialog(home, "ExitAdvertDialog") != null
                && colour(dialog(home, "ExitAdvertDialog").getDialog().findViewById(R.id.wifipay_exit_advert_img)) == HomeOps.pictureColour("android_11"));
        assertFalse(home.isFinishing());
        dialog(home, "ExitAdvertDialog").getDialog().findViewById(R.id.wifipay_exit_advert_close).performClick();
        waitUntil(() -> dialog(home, "ExitAdvertDialog") == null);
        // With the exit advert closed, back has nothing left to show and finishes the page.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** The colour of the picture a shown ImageView shows, or 0. */
    private static int colour(View view) {
        // Null, hidden or non-bitmap views give 0, so a wait keeps polling until the picture is
        // really drawn.
        Drawable picture = view != null && view.isShown() ? ((ImageView) view).getDrawable() : null;
        // The pictures are one colour, so the top-left pixel identifies the picture.
        return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap().getPixel(0, 0) : 0;
    }

    /** A home entered from another source hands "homeResult"/"cancel" back when left. */
    @Test
    public void leavingHomeEnteredFromElsewhereGivesTheResult() throws Exception {
        SPWalletApi.startWalletHomeForResult(hostActivity(), 7, authInfo(), null);
        Intent intent = nextStarted();
        // The ext source marks this home as entered from elsewhere, the case that hands a result
        // back.
        intent.putExtra("ext", "{\"source\":\"push\"}");
        // Built directly from the edited intent so the extra is there at creation.
        SPHomeActivity home = org.robolectric.Robolectric.buildActivity(SPHomeActivity.class, intent).setup().get();
        // Until the sign-in answers, back only closes the page's loading overlay.
        waitUntil(() -> texts(home).contains(member.loginName));
        home.onBackPressed();
        // The first back either finishes at once or is taken by the exit advert, depending on
        // whether its picture loaded; both paths must end finishing.
        if (!home.isFinishing()) {
            // The exit advert, once its picture is in, takes the first back.
            waitUntil(() -> dialog(home, "ExitAdvertDialog") != null);
            dialog(home, "ExitAdvertDialog").getDialog().findViewById(R.id.wifipay_exit_advert_close).performClick();
            home.onBackPressed();
        }
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertEquals("homeResult", shadowOf(home).getResultIntent().getStringExtra("callback"));
        assertEquals("cancel", shadowOf(home).getResultIntent().getStringExtra("param"));
    }

    /** The unified home is the host's own page: the call starts its action in the host package, which the SDK does not declare. */
    @Test
    public void unifiedHomeGoesToTheHostsOwnPage() {
        SPWalletApi.wifiStartWalletHome(hostActivity());
        Intent next = nextStarted();
        assertEquals("com.openpay.action.UNIFIED_HOME", next.getAction());
        assertEquals(app.getPackageName(), next.getPackage());
        // No activity in the package handles the action, so the call only builds the intent.
        assertNull(app.getPackageManager().resolveActivity(next, 0));
    }

    /**
     * Only a showing dialog counts; a fragment still found by tag after dismissal gives null, so
     * waits for closing can end.
     */
    private static DialogFragment dialog(Activity activity, String tag) {
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    /** The "more" page, opened by its action from the signed-in wallet, lists every category of the stand-in; an app opens its page. */
    @Test
    public void moreServicesListAllCategoriesAndOpenOne() throws Exception {
        SPHomeActivity home = startHome();
        waitUntil(() -> texts(home).contains(member.loginName));
        // Opened only after the sign-in shows the login name; the page lists the categories of the
        // signed-in wallet.
        Activity page = open(new Intent("com.opensdk.action.HOME_MORE").setPackage(app.getPackageName()));
        assertEquals("SPHomeMoreActivity", page.getClass().getSimpleName());
        waitUntil(() -> texts(page).containsAll(java.util.Arrays.asList("资金", "账户", "充值", "零钱", "账单", "银行卡")));
        clickText(page, "账单");
        assertEquals("com.openpay.action.WP_WALLETBILL", nextStarted().getAction());
    }

    /** The home title button opens the settings, which list the pay entries of the head data. */
    @Test
    public void settingsListPayEntriesFromHeadData() throws Exception {
        SPHomeActivity home = startHome();
        waitUntil(() -> texts(home).contains(member.loginName) && texts(home).contains("银行卡"));
        home.findViewById(R.id.wifipay_home_title_setting).performClick();
        // The page reads the head data once, from the file the home page writes when the head
        // request answers (the defaults shown before it name the same header buttons).
        waitUntil(() -> {
            // peek leaves the intent queued, so followStarted below still receives it.
            Intent next = shadowOf(app).peekNextStartedActivity();
            // The head file name ends with the app version carried by the settings intent; the
            // wait ends once that file exists.
            return next != null && new java.io.File(SPCacheHelper.getCacheFilePath(SPHomeCommonHelper.HOME_HEAD_FILE_NAME
                    + next.getStringExtra(SPBizMainConstants.APP_VERSION_KEY))).exists();
        });
        Activity settings = followStarted();
        waitUntil(() -> texts(settings).contains("转账到账时间"));
        // The settings list entries from the head data, not the home grid, so "零钱" is absent.
        assertFalse(texts(settings).contains("零钱"));
        clickText(settings, "转账到账时间");
        assertEquals("com.openpay.action.WP_SET_TRANSFER_TIME", nextStarted().getAction());
    }

    /** Builds the Activity an action Intent resolves to in the host package, as the system would. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        // Resolution goes through the package manager, so the action must be declared in the
        // manifest.
        android.content.pm.ResolveInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertTrue("nothing handles " + intent, info != null);
        // Making the intent explicit lets the built activity see the same component the system
        // would.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // Class.forName returns Class<?>, hence the unchecked cast.
        return org.robolectric.Robolectric.buildActivity((Class<Activity>) Class.forName(info.activityInfo.name), intent).setup().get();
    }

    /** Clicks the nearest clickable view (or list row) around the shown text. */
    static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, view != null);
        // Climbs to the first ancestor with a click listener, or stops at a list row, since rows
        // are clicked through their list.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.hasOnClickListeners()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            // The row's position and adapter id are handed on as a real item click would.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private static View find(View view, String text) {
        // Invisible and gone subtrees are skipped, so a hidden copy of the text is never clicked.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals also matches styled text; the first match in depth-first child order wins.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
