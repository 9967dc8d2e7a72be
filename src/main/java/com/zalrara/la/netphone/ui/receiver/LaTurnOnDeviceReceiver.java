/*
 * Receiver whose onReceive is empty, so any broadcast delivered to it ends without effect.
 */
package com.zalrara.la.netphone.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LaTurnOnDeviceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
