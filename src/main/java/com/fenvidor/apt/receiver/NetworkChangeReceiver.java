/*
 * On each broadcast it receives, sends a "com.load.ad" broadcast and then posts the stored hint
 * and reveal counts through CommonClass.updateRevealAndHints; an exception from either step is
 * printed and swallowed.
 */
package com.fenvidor.apt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvidor.apt.utils.CommonClass;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {

        try {
            Intent i = new Intent("com.load.ad");
            context.sendBroadcast(i);
            CommonClass commonObj = new CommonClass(context);
            commonObj.updateRevealAndHints();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
