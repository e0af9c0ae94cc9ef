package com.zaltedex.analytics.api.auto;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.zaltedex.analytics.api.SPTrackConstants;
import com.zaltedex.analytics.helper.SPTrackDataAssembly;
import com.zaltedex.analytics.helper.SPTrackInfoHolder;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry points called from the lifecycle methods and click listeners of wallet screens: collects
 * the page and element properties and hands them to SPTrackDataAssembly. Tracking never throws
 * into the caller.
 */
public final class SPAutoTrackApi {

    /**
     * Root views of created fragments, so a click can be attributed to the fragment that holds
     * the view rather than to its activity.
     */
    private static final Map<View, Fragment> sFragmentRootViews = new WeakHashMap<>();

    /**
     * Only static entry points. Never instantiated.
     */
    private SPAutoTrackApi() {
    }

    public static void trackActivityCreate(Activity activity) {
        // Silent before tracking is initialised or for a null activity. Every failure below is
        // only logged.
        if (!SPTrackInfoHolder.sTrackIsInitialized || activity == null) {
            return;
        }
        try {
            SPTrackDataAssembly.trackActivityCreate(getActivityProperties(activity));
        } catch (Exception e) {
            SPLog.w(SPTrackConstants.TAG_TRACK, "trackActivityCreate failed: " + e.getMessage());
        }
    }

    public static void trackActivityStart(Activity activity) {
        if (!SPTrackInfoHolder.sTrackIsInitialized || activity == null) {
            return;
        }
        try {
            SPTrackDataAssembly.trackActivityStart(getActivityProperties(activity));
        } catch (Exception e) {
            SPLog.w(SPTrackConstants.TAG_TRACK, "trackActivityStart failed: " + e.getMessage());
        }
    }

    public static void trackActivityStop(Activity activity) {
        if (!SPTrackInfoHolder.sTrackIsInitialized || activity == null) {
            return;
        }
        try {
            SPTrackDataAssembly.trackActivityStop(getActivityProperties(activity));
        } catch (Exception e) {
            SPLog.w(SPTrackConstants.TAG_TRACK, "trackActivityStop failed: " + e.getMessage());
        }
    }

    public static void onFragmentViewCreated(Fragment fragment, View rootView, Bundle savedInstanceState) {
        if (fragment == null) {
            return;
        }
        // Root views are registered even before tracking is initialised, so clicks can still be
        // attributed to fragments created earlier.
        if (rootView != null) {
            // WeakHashMap is not thread-safe, so every access goes through its lock. Keys are held
            // weakly.
            synchronized (sFragmentRootViews) {
                sFragmentRootViews.put(rootView, fragment);
            }
        }
        if (!SPTrackInfoHolder.sTrackIsInitialized) {
            return;
        }
        try {
            SPTrackDataAssembly.trackFragmentViewCreated(getFragmentProperties(fragment));
        } catch (Exception e) {
            SPLog.w(SPTrackConstants.TAG_TRACK, "onFragmentViewCreated failed: " + e.getMessage());
        }
    }

    /**
     * Called before super.onResume(): the fragment counts as shown when it is not hidden and
     * visible to the user.
     */
    public static void trackFragmentResume(Fragment fragment) {
        if (fragment == null || fragment.isHidden() || !fragment.getUserVisibleHint()
                || !isParentFragmentVisible(fragment)) {
            return;
        }
        trackFragmentAppViewScreen(fragment);
    }

    public static void trackFragmentSetUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        // Counts only the switch to visible while resumed, not hidden, and inside a visible
        // parent.
        if (fragment == null || !isVisibleToUser || !fragment.isResumed() || fragment.isHidden()
                || !isParentFragmentVisible(fragment)) {
            return;
        }
        trackFragmentAppViewScreen(fragment);
    }

    public static void trackOnHiddenChanged(Fragment fragment, boolean hidden) {
        // Counts only the switch from hidden to shown while resumed and user-visible.
        if (fragment == null || hidden || !fragment.isResumed() || !fragment.getUserVisibleHint()
                || !isParentFragmentVisible(fragment)) {
            return;
        }
        trackFragmentAppViewScreen(fragment);
    }

    public static void trackFragmentDestroy(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        synchronized (sFragmentRootViews) {
            View rootView = fragment.getView();
            if (rootView != null) {
                // After the view is destroyed getView() returns null, so the value sweep also
                // drops an entry whose view is no longer reachable here.
                sFragmentRootViews.remove(rootView);
            }
            sFragmentRootViews.values().remove(fragment);
        }
    }

    public static void trackViewOnClick(View view) {
        if (!SPTrackInfoHolder.sTrackIsInitialized || view == null) {
            return;
        }
        try {
            JSONObject properties = getPageProperties(view);
            // A view with neither a registered fragment nor an activity context is not tracked.
            if (properties == null) {
                return;
            }
            properties.put(SPTrackConstants.ELEMENT_ID, getViewIdName(view));
            properties.put(SPTrackConstants.ELEMENT_TYPE, view.getClass().getName());
            // Buttons are TextViews too, so their label becomes the element content.
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (!TextUtils.isEmpty(text)) {
                    properties.put(SPTrackConstants.ELEMENT_CONTENT, text.toString());
                }
            }
            SPTrackDataAssembly.trackViewOnClick(properties);
        } catch (Exception e) {
            SPLog.w(SPTrackConstants.TAG_TRACK, "trackViewOnClick failed: " + e.getMessage());
        }
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        if (!SPTrackInfoHolder.sTrackIsInitialized || parent == null) {
            return;
        }
        try {
            JSONObject properties = getPageProperties(parent);
            if (properties == null) {
                return;
            }
            properties.put(SPTrackConstants.ELEMENT_ID, getViewIdName(parent));
            properties.put(SPTrackConstants.ELEMENT_TYPE, parent.getClass().getName());
            // The adapter position of the clicked row. Its content comes from the row's texts.
            properties.put(SPTrackConstants.ELEMENT_POSITION, position);
            String content = getViewText(view);
            if (!TextUtils.isEmpty(content)) {
                properties.put(SPTrackConstants.ELEMENT_CONTENT, content);
            }
            SPTrackDataAssembly.trackViewOnClick(properties);
        } catch (Exception e) {
            SPLog.w(SPTrackConstants.TAG_TRACK, "trackListView failed: " + e.getMessage());
        }
    }

    private static void trackFragmentAppViewScreen(Fragment fragment) {
        if (!SPTrackInfoHolder.sTrackIsInitialized) {
            return;
        }
        try {
            SPTrackDataAssembly.trackFragmentAppViewScreen(getFragmentProperties(fragment));
        } catch (Exception e) {
            SPLog.w(SPTrackConstants.TAG_TRACK, "trackFragmentAppViewScreen failed: " + e.getMessage());
        }
    }

    private static boolean isParentFragmentVisible(Fragment fragment) {
        Fragment parent = fragment.getParentFragment();
        // Only the direct parent is checked, for hidden and user-visible.
        return parent == null || (!parent.isHidden() && parent.getUserVisibleHint());
    }

    private static JSONObject getActivityProperties(Activity activity) throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put(SPTrackConstants.SCREEN_NAME, getPageName(activity));
        // Tells apart two instances of the same page class.
        properties.put(SPTrackConstants.PAGE_INSTANCE_HASHCODE, activity.hashCode());
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Added only when the starting intent carries a non-empty reference.
            String reference = intent.getStringExtra(SPTrackConstants.PAGE_REFERENCE);
            if (!TextUtils.isEmpty(reference)) {
                properties.put(SPTrackConstants.PAGE_REFERENCE, reference);
            }
        }
        return properties;
    }

    private static JSONObject getFragmentProperties(Fragment fragment) throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put(SPTrackConstants.SCREEN_NAME, getPageName(fragment));
        properties.put(SPTrackConstants.PAGE_INSTANCE_HASHCODE, fragment.hashCode());
        Activity activity = fragment.getActivity();
        if (activity != null) {
            // A fragment's reference is the page name of its activity.
            properties.put(SPTrackConstants.PAGE_REFERENCE, getPageName(activity));
        }
        return properties;
    }

    /**
     * The page of a view: the nearest created fragment that holds it, else its activity.
     */
    private static JSONObject getPageProperties(View view) throws JSONException {
        Fragment fragment = findFragment(view);
        if (fragment != null) {
            return getFragmentProperties(fragment);
        }
        Activity activity = findActivity(view.getContext());
        if (activity == null) {
            return null;
        }
        return getActivityProperties(activity);
    }

    private static Fragment findFragment(View view) {
        synchronized (sFragmentRootViews) {
            // Without registered fragments, every click belongs to an activity.
            if (sFragmentRootViews.isEmpty()) {
                return null;
            }
            Object current = view;
            // Walks up from the view. The loop ends at a null parent or the first parent that is
            // not a View, i.e. the window root.
            while (current instanceof View) {
                Fragment fragment = sFragmentRootViews.get(current);
                // A fragment no longer added is skipped, and the walk goes on to an outer fragment
                // or the activity.
                if (fragment != null && fragment.isAdded()) {
                    return fragment;
                }
                current = ((View) current).getParent();
            }
        }
        return null;
    }

    private static Activity findActivity(Context context) {
        // A view's context may wrap the activity (e.g. a ContextThemeWrapper), so wrappers are
        // unwrapped until an Activity is found. Otherwise the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static String getPageName(Object page) {
        Class<?> clazz = page.getClass();
        // getCanonicalName() is null for anonymous and local classes, which fall back to the
        // simple name.
        if (SPTrackInfoHolder.sCollectCanonicalName && clazz.getCanonicalName() != null) {
            return clazz.getCanonicalName();
        }
        return clazz.getSimpleName();
    }

    private static String getViewIdName(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return "";
        }
        try {
            // e.g. "wifipay_retrieve_pp_next". An id with no resource entry, such as one made at
            // runtime, is sent as its number.
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return String.valueOf(id);
        }
    }

    /**
     * Text of a list item: its own text, or the texts of the TextViews inside it joined by "-".
     */
    private static String getViewText(View view) {
        // e.g. a row holding TextViews "A", "" and "B" gives "A-B". Empty texts are skipped and
        // nested groups are read depth-first.
        if (view == null) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text == null ? "" : text.toString();
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String childText = getViewText(group.getChildAt(i));
                if (!TextUtils.isEmpty(childText)) {
                    if (builder.length() > 0) {
                        builder.append("-");
                    }
                    builder.append(childText);
                }
            }
        }
        return builder.toString();
    }
}
