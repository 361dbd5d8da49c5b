/*
 * Returns one lazily made instance, and its banner call does nothing.
 */
package com.syroren.checklistt;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the ad network's banner manager, which is not rebuilt here: it shows no ad and
 * leaves the banner container empty.
 */
public class PTAManager {

    private static PTAManager instance;

    public static PTAManager getInstance(Context context) {
        if (instance == null) {
            instance = new PTAManager();
        }
        return instance;
    }

    public void showPTAManagerBannerAd(ViewGroup viewGroup) {
    }
}
