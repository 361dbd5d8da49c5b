/*
 * Copies every extra of the received broadcast into an Intent that opens AlarmDisplay.
 */
package com.syroren.checklistt.myReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syroren.checklistt.AlarmDisplay;

/**
 * Receives the alarm that StartAlarm schedules and opens AlarmDisplay with its extras.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent display = new Intent(context, AlarmDisplay.class);
        display.putExtras(intent);
        // A receiver's Context is not an Activity, so starting an activity from it needs this
        // flag.
        display.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(display);
    }
}
