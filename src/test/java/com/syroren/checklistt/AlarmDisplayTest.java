/*
 * Robolectric tests that drive AlarmDisplay the way a real alarm reaches it. ring stores a row and
 * schedules its PendingIntent, then sends the broadcast to MyReceiver and builds the activity from
 * the Intent that MyReceiver starts. Assertions read the row's status back from SQLite and the
 * scheduled alarms from the shadow AlarmManager. setUp must run first, because the buzzer's
 * MediaPlayer is only captured through its create listener.
 */
package com.syroren.checklistt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.syroren.checklistt.database.SqliteDatabase;
import com.syroren.checklistt.myReceiver.MyReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmDisplayTest {

    private static final String ONCE = "بدون تکرار", DAILY = "هر روز";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is a shadow of the same AlarmManager the app uses, so alarms the app sets or cancels
     * are visible here.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private MediaPlayer player;

    @Before
    public void setUp() {
        // Host set-up: a device's player only errs where Robolectric's default throws.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            player = created;
        });
        // Every media source reports a length of 1000 ms with no preparation delay, so preparing
        // the buzzer succeeds without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Stores the alarm's row, leaves its broadcast pending under alarm_id 7 as StartAlarm does, and sends it. */
    private AlarmDisplay ring(String time, String repeat) {
        // The row's id 1 and alarm_id 7 equal the ALARM_ID and ALARM_ID_ extras, which the status
        // and scheduling assertions depend on. status starts at 1.
        new SqliteDatabase(app).getWritableDatabase().execSQL("INSERT INTO alarms VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{1, "دارو", "1405/09/25", time, repeat, "", 7, 1});
        Intent alarm = new Intent(app, MyReceiver.class).setAction("com.syroren.checklistt").putExtra("ALARM_ID", 1)
                .putExtra("ALARM_ID_", 7).putExtra("ALARM_TITLE", "دارو").putExtra("ALARM_DATE", "1405/09/25")
                .putExtra("ALARM_TIME", time).putExtra("ALARM_REPEAT", repeat).putExtra("ALARM_REPORT", "");
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, Long.MAX_VALUE,
                PendingIntent.getBroadcast(app, 7, alarm, PendingIntent.FLAG_CANCEL_CURRENT));
        app.sendBroadcast(alarm);
        // Broadcasts are delivered on the main looper, so idling it runs MyReceiver.onReceive
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmDisplay.class.getName(), shown.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so onCreate has run with
        // the forwarded extras.
        return Robolectric.buildActivity(AlarmDisplay.class, shown).setup().get();
    }

    private int status() {
        try (Cursor c = new SqliteDatabase(app).getReadableDatabase().rawQuery("SELECT status FROM alarms WHERE id = ?", new String[]{"1"})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void appStartPutsItsFontInPlaceOfSerif() {
        // Robolectric creates the application before each test, so its start-up has already set
        // Apps.context and replaced SERIF.
        assertSame(app, Apps.context);
        assertEquals("Vazir-Medium-FD.ttf", shadowOf(Apps.font).getFontDescription().getFamilyName());
        assertEquals("Vazir-Medium-FD.ttf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
    }

    @Test
    public void alarmShowsItsExtrasAndPlaysTheBuzzer() {
        AlarmDisplay display = ring("7:30 AM", DAILY);
        TextView title = display.findViewById(R.id.title_display);
        assertEquals("دارو", title.getText().toString());
        assertEquals("1405/09/25", ((TextView) display.findViewById(R.id.date_display)).getText().toString());
        assertEquals("7:30 AM", ((TextView) display.findViewById(R.id.time_display)).getText().toString());
        // The title must use the very Typeface object held in Apps.font, not just a font of the
        // same family.
        assertSame(Apps.font, title.getTypeface());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // Ringing a repeating alarm leaves it on and keeps its pending alarm scheduled.
        assertEquals(1, status());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void oneShotAlarmIsCancelledAndStoredOff() {
        // For ONCE, showing the alarm alone cancels it and stores status 0, with no button
        // pressed.
        ring("7:30 AM", ONCE);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, status());
    }

    @Test
    public void cancelStopsTheAlarm() {
        AlarmDisplay display = ring("7:30 AM", DAILY);
        display.findViewById(R.id.cancel).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, status());
        // END is the state a player enters once released, so the buzzer was freed, not just
        // paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(display.isFinishing());
    }

    @Test
    public void againSchedulesTheNextOccurrence() {
        // This time text is expected to parse to hour 7, like a morning time.
        AlarmDisplay display = ring("7:30 ق.ظ", DAILY);
        long now = System.currentTimeMillis();
        display.findViewById(R.id.again).performClick();
        assertEquals(1, status());
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm next = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The next trigger must fall within one day after now, so a 7:30 already past today moves
        // to tomorrow.
        assertTrue(next.getTriggerAtMs() > now && next.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        assertTrue(display.isFinishing());
    }

    @Test
    public void repeatLabelsPickHowTheAlarmIsScheduled() {
        AlarmDisplay display = ring("7:30 AM", DAILY);
        // Removes the alarm that ring left, so each getNextScheduledAlarm call in the loop returns
        // the one StartAlarm has just set.
        alarms.getNextScheduledAlarm();
        String[] labels = {ONCE, "هر ساعت", DAILY, "هر هفته", "هر ماه"};
        long[] intervals = {0, AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_DAY, 7 * AlarmManager.INTERVAL_DAY, 30 * AlarmManager.INTERVAL_DAY};
        for (int i = 0; i < labels.length; i++) {
            display.StartAlarm(i, new Alarm(1, "", "", "7:30 AM", labels[i], "", i, 1), 1000L);
            ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
            assertEquals(labels[i], intervals[i], scheduled.getIntervalMs());
            // Only the one-shot label is scheduled allow-while-idle. The others repeat at the
            // interval paired with their label, for example 7 × INTERVAL_DAY for the week label.
            assertEquals(labels[i], i == 0, scheduled.isAllowWhileIdle());
        }
        display.StartAlarm(9, new Alarm(1, "", "", "7:30 AM", "هر سال", "", 9, 1), 1000L);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void afternoonHoursShiftByTwelveButNoonAndOthersStay() {
        AlarmDisplay display = new AlarmDisplay();
        // 24-hour text is taken as it is. A PM-style suffix adds 12 to hours 1 to 11, so 1:05 PM
        // gives 13, but hour 12 stays 12.
        assertEquals(19, display.getHour("19:30"));
        assertEquals(19, display.getHour("7:30 P.M"));
        assertEquals(13, display.getHour("1:05 PM"));
        assertEquals(23, display.getHour("11:05 ب.ظ"));
        assertEquals(12, display.getHour("12:05 بعد ازظهر"));
    }
}
