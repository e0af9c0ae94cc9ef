/*
 * Base DialogFragment that adds itself through its own transaction and forwards lifecycle and
 * visibility callbacks to SPAutoTrackApi for automatic tracking; each override calls the
 * superclass first.
 */
package com.velvilor.wallet.home.advert.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

/**
 * 统计只有一个Fragment的dialog
 */

public class SPBaseDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where commit would throw IllegalStateException; the addition may then be lost if
        // that state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    @AutoDataInstrumented
    public void onDestroy() {
        super.onDestroy();
        SPAutoTrackApi.trackFragmentDestroy(this);
    }

    @Override
    @AutoDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SPAutoTrackApi.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @AutoDataInstrumented
    public void onResume() {
        super.onResume();
        SPAutoTrackApi.trackFragmentResume(this);
    }

    @Override
    @AutoDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SPAutoTrackApi.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @AutoDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SPAutoTrackApi.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
