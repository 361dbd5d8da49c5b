/*
 * Application subclass that, at process start, puts the application context and a typeface loaded
 * from assets into static fields.
 */
package com.syroren.checklistt;

import android.content.Context;
import android.graphics.Typeface;

import androidx.multidex.MultiDexApplication;

public class Apps extends MultiDexApplication {
    /**
     * AlarmDisplay applies this to its text views; it stays null until onCreate runs.
     */
    static public Typeface font;
    static public Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        Apps.context = getApplicationContext();
        //override Typeface
        font = Typeface.createFromAsset(getAssets(), "Vazir-Medium-FD.ttf");
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "Vazir-Medium-FD.ttf");
    }

}
