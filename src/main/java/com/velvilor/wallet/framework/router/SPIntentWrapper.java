package com.velvilor.wallet.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * One jump built by the router: the intent for the target screen, the context it starts from and
 * the request code (-1 when no result is wanted). Interceptors may read or change the intent
 * before start runs.
 */
public class SPIntentWrapper {
    /**
     * Only -1 means no result is wanted; any other code, 0 included, starts for a result.
     */
    public static final int NO_REQUEST_CODE = -1;

    private final Context mContext;
    private final Intent mIntent;
    private final int mRequestCode;

    public SPIntentWrapper(Context context, Intent intent, int requestCode) {
        mContext = context;
        mIntent = intent;
        mRequestCode = requestCode;
    }

    public Context getContext() {
        return mContext;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    /**
     * Starts for a result only from an activity with a request code; a context that is not an
     * activity starts the screen in a new task.
     */
    public void start() {
        // Only an activity can receive a result, so a request code is ignored for any other
        // context.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (mRequestCode != NO_REQUEST_CODE) {
                activity.startActivityForResult(mIntent, mRequestCode);
            } else {
                activity.startActivity(mIntent);
            }
        } else {
            // Starting an activity from a non-activity context without this flag makes the
            // platform throw. The flag stays on the intent, so a later start keeps it.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mIntent);
        }
    }
}
