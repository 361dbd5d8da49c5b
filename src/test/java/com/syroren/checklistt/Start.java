/*
 * Runs one alarm through the app under Robolectric as a console tool. System properties fill the
 * broadcast's extras, and MyReceiver's started Intent builds AlarmDisplay. It then prints the
 * texts shown, the buzzer state and any alarms left after a press.
 */
package com.syroren.checklistt;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.syroren.checklistt.myReceiver.MyReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Date;

/**
 * Starts the app with Robolectric as its host: the alarm broadcast given by -D properties goes to
 * MyReceiver, and the screen it opens is printed; -Dpress=cancel or -Dpress=again presses a button.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand back the player that AlarmDisplay creates.
        MediaPlayer[] buzzer = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            buzzer[0] = player;
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Integer.getInteger falls back to 1 when -Did or -Dalarm_id is absent or not a number.
        // The other extras take their property text or the default shown.
        app.sendBroadcast(new Intent(app, MyReceiver.class).setAction("com.syroren.checklistt")
                .putExtra("ALARM_ID", Integer.getInteger("id", 1))
                .putExtra("ALARM_ID_", Integer.getInteger("alarm_id", 1))
                .putExtra("ALARM_TITLE", System.getProperty("title", "بیدار شو"))
                .putExtra("ALARM_DATE", System.getProperty("date", "1405/09/25"))
                .putExtra("ALARM_TIME", System.getProperty("time", "7:30 AM"))
                .putExtra("ALARM_REPEAT", System.getProperty("repeat", "هر روز"))
                .putExtra("ALARM_REPORT", System.getProperty("report", "")));
        // Idling the main looper delivers the broadcast, after which MyReceiver has started the
        // AlarmDisplay Intent.
        shadowOf(Looper.getMainLooper()).idle();
        AlarmDisplay display = Robolectric.buildActivity(AlarmDisplay.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (int id : new int[]{R.id.title_display, R.id.date_display, R.id.time_display}) {
            System.out.println(app.getResources().getResourceEntryName(id) + ": " + ((TextView) display.findViewById(id)).getText());
        }
        System.out.println("buzzer playing: " + buzzer[0].isPlaying() + ", looping: " + buzzer[0].isLooping());
        String press = System.getProperty("press");
        if (press != null) {
            // -Dpress names the button by its id resource name, such as cancel or again.
            display.findViewById(app.getResources().getIdentifier(press, "id", app.getPackageName())).performClick();
            System.out.println("pressed " + press + "; alarms held by AlarmManager:");
            for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                // The shadow PendingIntent keeps the Intent it was made with, so its title and
                // request code show which alarm each entry is.
                Intent fires = shadowOf(alarm.operation).getSavedIntent();
                System.out.println("  " + fires.getStringExtra("ALARM_TITLE") + " (request code " + shadowOf(alarm.operation).getRequestCode()
                        + ") at " + new Date(alarm.getTriggerAtMs()) + ", every " + alarm.getIntervalMs() / 60000 + " min");
            }
        }
    }
}
