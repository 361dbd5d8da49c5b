/*
 * Full-screen alarm screen shown when an alarm goes off: it loops a buzzer sound from assets,
 * reads the alarm's fields from the launching intent's extras and shows title, date and time. A
 * one-shot alarm is switched off in the database as soon as the screen opens. The cancel button
 * drops any pending broadcast under alarm_id and stores the alarm as off. The again button stores
 * it as on, parses its time text into hour and minute, and hands the next matching moment to
 * StartAlarm, which schedules a broadcast to MyReceiver with the same extra keys this screen
 * reads. Both buttons stop the sound and close the screen.
 */
package com.syroren.checklistt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syroren.checklistt.database.SqliteDatabase;
import com.syroren.checklistt.myReceiver.MyReceiver;

import java.util.Calendar;

public class AlarmDisplay extends AppCompatActivity {

    /**
     * playAlarm may swap this for a fresh instance, so every handler reads the field rather than a
     * saved reference.
     */
    private MediaPlayer mediaPlayer=new MediaPlayer();
    private ImageView cancel,again;
    private TextView time_display,date_display,title_display;
    String  title,time,date,repeat,report;
    /**
     * id is the first Alarm constructor argument and alarm_id the PendingIntent request code, so
     * cancel and reschedule both target the broadcast registered under alarm_id.
     */
    int id,alarm_id;
    private PendingIntent alarmIntent;
    private AlarmManager alarmManager;
    private SqliteDatabase mDatabase;
    private Intent intentToFire;
    /**
     * Shared with getHour, which writes hour_Set as a side effect before the again handler also
     * assigns its return value.
     */
    int hour_Set,minute_Set;
    private PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_display);
        ViewGroup viewGroup = findViewById(R.id.Banner);
        PTAManager.getInstance(this).showPTAManagerBannerAd(viewGroup);

        mediaPlayer.start();
        // playAlarm resets or replaces the player, loads the buzzer asset and starts it; setting
        // looping afterwards keeps it sounding until a button stops it.
        playAlarm();
        mediaPlayer.setLooping(true);
        cancel=findViewById(R.id.cancel);
        again=findViewById(R.id.again);
        time_display=findViewById(R.id.time_display);
        date_display=findViewById(R.id.date_display);
        title_display=findViewById(R.id.title_display);

        mDatabase=new SqliteDatabase(this);
        alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        
        // getInt gives 0 for a missing key and getString gives null; these are the keys StartAlarm
        // writes, so a rescheduled alarm brings back the same fields.
        id=getIntent().getExtras().getInt("ALARM_ID");
        alarm_id=getIntent().getExtras().getInt("ALARM_ID_");
        title=getIntent().getExtras().getString("ALARM_TITLE");
        time=getIntent().getExtras().getString("ALARM_TIME");
        date=getIntent().getExtras().getString("ALARM_DATE");
        repeat=getIntent().getExtras().getString("ALARM_REPEAT");
        report=getIntent().getExtras().getString("ALARM_REPORT");

        title_display.setText(title);
        date_display.setText(date);
        time_display.setText(time);
        title_display.setTypeface(Apps.font);
        date_display.setTypeface(Apps.font);
        time_display.setTypeface(Apps.font);
        setStatusBarTranslucent(true);

        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // Clears the translucent-status flag added just above; the layout flags then let content
        // draw behind the status bar with stable insets.
        winParams.flags &=~ WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        window.setAttributes(winParams);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // agar alarm_repeat nashod baiad khamosh shavad
        if("بدون تکرار".equals(repeat)){
            // For cancel to find the scheduled broadcast, component, action and request code must
            // match; extras are ignored when PendingIntents are compared, so none are needed here.
            intentToFire = new Intent(this, MyReceiver.class);
            intentToFire.setAction("com.syroren.checklistt");
            alarmIntent=PendingIntent.getBroadcast(this,alarm_id,intentToFire,0);
            alarmManager.cancel(alarmIntent);
            // A one-shot alarm has fired, so its stored row is rewritten with status 0 (off).
            Alarm upalarm=new Alarm(id,title,date,time,repeat,report,alarm_id,0);
            mDatabase.updateAlarm(upalarm);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentToFire = new Intent(AlarmDisplay.this, MyReceiver.class);
                intentToFire.setAction("com.syroren.checklistt");
                alarmIntent=PendingIntent.getBroadcast(AlarmDisplay.this,alarm_id,intentToFire,0);
                alarmManager.cancel(alarmIntent);
                // Stores the alarm with status 0 (off) and drops any pending broadcast under
                // alarm_id.
                Alarm alarm=new Alarm(id,title,date,time,repeat,report,alarm_id,0);
                mDatabase.updateAlarm(alarm);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } else {
                    mediaPlayer.reset();
                }
                AlarmDisplay.this.finish();

            }


        });
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the alarm with status 1 (on) before scheduling it again.
                Alarm alarm=new Alarm(id,title,date,time,repeat,report,alarm_id,1);
                mDatabase.updateAlarm(alarm);
               // Takes the text before the first space and splits it on the colon, e.g. "7:30 PM"
               // gives ["7", "30"]; the time must start with h:mm for both parts to parse.
               String[] splitTime=time.split(" ")[0].split(":");


                // Strings with a morning marker keep the hour as written, 12 becoming 0; all others
                // go through getHour for the afternoon shift.
                if(time.contains("AM") || time.contains("A.M") || time.contains("a.m") || time.contains("ق.ظ") || time.contains("قبل ازظهر")){
                    // E.g. "12:15 AM" gives 12 % 12 = 0 and "9:05 AM" gives 9.
                    hour_Set=Integer.parseInt(splitTime[0])%12;
                }else {
                    // E.g. "7:30 PM" gives 19; text with neither marker keeps the written hour.
                    hour_Set=getHour(time);
                }
                minute_Set=Integer.parseInt(splitTime[1]);

                Calendar calendar1,now;
                calendar1 = Calendar.getInstance();
                now = Calendar.getInstance();
                calendar1.set(Calendar.HOUR_OF_DAY, hour_Set);
                calendar1.set(Calendar.MINUTE, minute_Set);
                calendar1.set(Calendar.SECOND, 0);

                Long alarm_time;
                // A time already passed today, e.g. 19:30 when it is now 20:00, moves to 19:30
                // tomorrow; a time equal to now also moves a day.
                if(calendar1.getTimeInMillis()>now.getTimeInMillis()){
                  alarm_time = calendar1.getTimeInMillis();
                }else {
                    calendar1.add(Calendar.DAY_OF_MONTH,1);
                    alarm_time = calendar1.getTimeInMillis();
                }
                // The alarm already carries status 1, and its repeat string decides inside
                // StartAlarm between a one-shot and a repeating schedule.
                StartAlarm(alarm_id,alarm,alarm_time);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } else {
                    mediaPlayer.reset();
                }
                AlarmDisplay.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Also covers the screen closing without either button being pressed.
        mediaPlayer.release();
        super.onDestroy();
    }

    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        if (makeTranslucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Builds a broadcast to MyReceiver whose bundle mirrors the extras onCreate reads, registers
     * it under requestCode and schedules it at time, in epoch milliseconds.
     */
    public void StartAlarm(int requestCode,Alarm alarm,Long time){
        Intent intent = new Intent(this, MyReceiver.class);
        intent.setAction("com.syroren.checklistt");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putInt("ALARM_ID", alarm.getId());
        bundle.putInt("ALARM_ID_", alarm.getAlarm_id());
        bundle.putString("ALARM_TITLE", alarm.getTitle());
        bundle.putString("ALARM_DATE", alarm.getDate());
        bundle.putString("ALARM_TIME", alarm.getTime());
        bundle.putString("ALARM_REPEAT", alarm.getRepeat());
        bundle.putString("ALARM_REPORT", alarm.getReport());
        intent.putExtras(bundle);
        // Set the alarm to start at a current time and with some interval
        pendingIntent = PendingIntent.getBroadcast(this,requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        //Repeating on every Hour/Day/Week/Month
        if("بدون تکرار".equals(alarm.getRepeat())){
            // API 23 and up fire exactly even while the device idles; API 21–22 use setExact and
            // older ones plain set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        } else{
            // A null repeat throws here, and a string matching no case schedules nothing. Hourly
            // uses an inexact repeat the system may batch; the others use setRepeating with
            // periods of 1, 7 or 30 days from time.
            switch (alarm.getRepeat()) {
                case "هر ساعت":
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_HOUR, pendingIntent);
                    break;
                case "هر روز":
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, pendingIntent);
                    break;
                case "هر هفته":
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY*7, pendingIntent);
                    break;
                case "هر ماه":
                    // A month is a fixed 30 days, so the firing date shifts against calendar
                    // months.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY*30, pendingIntent);
                    break;
            }
        }

    }

    /**
     * Converts an afternoon hour to 24-hour form: 1–11 become h+12 and 12 stays 12. An hour with no
     * afternoon marker is kept as written. It also stores the result in hour_Set.
     */
    public int getHour(String time){
        String[] splitTime=time.split(" ")[0].split(":");
        int h=Integer.parseInt(splitTime[0]);
        // Markers are matched anywhere in the string; with a marker, an hour outside 1–12 leaves
        // hour_Set at its previous value.
        if(time.contains("ب.ظ")|| time.contains("p.m") || time.contains("P.M") || time.contains("PM") || time.contains("بعد ازظهر")){
            if(h == 1 ){
                hour_Set =13;
            } else if(h == 2 ){
                hour_Set =14;
            } else if(h == 3 ){
                hour_Set =15;
            }else if(h == 4 ){
                hour_Set =16;
            }else if(h == 5 ){
                hour_Set =17;
            }else if(h == 6 ){
                hour_Set =18;
            }else if(h == 7 ){
                hour_Set =19;
            }else if(h == 8 ){
                hour_Set =20;
            }else if(h == 9 ){
                hour_Set =21;
            }else if(h == 10 ){
                hour_Set =22;
            }else if(h == 11 ){
                hour_Set =23;
            }else if(h == 12 ){
                hour_Set =12;
            }
        }else {
            hour_Set =h;
        }
        return hour_Set;
    }

    public void playAlarm()
    {
        try{
            // A playing player is released and replaced; otherwise reset returns it to the idle
            // state setDataSource needs.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            // openFd opens only assets stored uncompressed; any failure here is caught and
            // printed, leaving the screen shown but silent.
            AssetFileDescriptor descriptor = getAssets().openFd("alarms/alarm_clock_buzzer.mp3");
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();

            mediaPlayer.prepare();
            mediaPlayer.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
