/*
 * A broadcast receiver whose onReceive is empty, so every intent it receives is ignored.
 */
package com.zalrara.la.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InitMsgReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
    }



}
