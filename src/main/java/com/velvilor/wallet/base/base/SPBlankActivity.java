/*
 * Starts a placeholder activity and hands the running instance to a caller-supplied provider. The
 * provider is kept in SPObjectStore under its hashCode, and that hash travels as an Intent extra.
 * onCreate looks the provider up by that hash and calls onActivityGot. onDestroy drops the stored
 * provider only when the activity is really finishing. Any click routed to this listener closes
 * the activity.
 */
package com.velvilor.wallet.base.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.store.SPObjectStore;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;

/**
 * 用来占位的空白Activity
 */
public class SPBlankActivity extends SPBaseActivity implements View.OnClickListener {

    private static final String KEY_DIALOG_ACTIVITY_PROVIDER = "KEY_DIALOG_ACTIVITY_PROVIDER";

    public static void show(@NonNull final SPBlankActivityProvider provider) {
        Intent intent = new Intent(SPContextProvider.getInstance().getApplication(), SPBlankActivity.class);
        // The launch uses the Application context rather than an Activity, and Android requires
        // NEW_TASK for that.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_DIALOG_ACTIVITY_PROVIDER, provider.hashCode());

        // The provider is stored before startActivity so that onCreate can find it. Two providers
        // with the same hashCode share one key, so the later one replaces the earlier.
        SPObjectStore.add(provider.hashCode(), provider);
        SPContextProvider.getInstance().getApplication().startActivity(intent);
    }

    public static void show(@NonNull Activity fromActivity, @NonNull final SPBlankActivityProvider provider) {
        SPAssert.assertTrue("fromActivity shouldn't be null", fromActivity != null);
        // If execution continues past the assertion, a null activity falls back to the
        // application-context launch.
        if (fromActivity == null) {
            show(provider);
        } else {
            Intent intent = new Intent(fromActivity, SPBlankActivity.class);
            intent.putExtra(KEY_DIALOG_ACTIVITY_PROVIDER, provider.hashCode());

            SPObjectStore.add(provider.hashCode(), provider);
            fromActivity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives -1. If no provider is found, the callback is skipped.
        int objectHashCode = this.getIntent().getIntExtra(KEY_DIALOG_ACTIVITY_PROVIDER, -1);
        SPBlankActivityProvider provider = (SPBlankActivityProvider) SPObjectStore.get(objectHashCode);
        if (null != provider) {
            provider.onActivityGot(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this check, a recreation such as a configuration change would drop the provider.
        // The recreated activity reads the same Intent and must still find it.
        if (isFinishing()) {
            int objectHashCode = this.getIntent().getIntExtra(KEY_DIALOG_ACTIVITY_PROVIDER, -1);
            SPObjectStore.remove(objectHashCode);
        }
    }

    @Override
    public void onClick(View v) {
        this.finish();
    }

    public interface SPBlankActivityProvider {
        void onActivityGot(SPBlankActivity activity);
    }
}
