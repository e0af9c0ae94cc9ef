/*
 * Callback that hands an integer id and a Bundle to a switch handler.
 */
package com.velvilor.wallet.framework.widget;

import android.os.Bundle;

public interface  SPIFragmentSwitchListener {
    void onSwitch(int id, Bundle bundle) ;
}
