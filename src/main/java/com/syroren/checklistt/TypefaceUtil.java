/*
 * Replaces one of Typeface's static default fonts with a font loaded from the app's assets, by
 * rewriting that static field through reflection.
 */
package com.syroren.checklistt;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class TypefaceUtil {

    /**
     * Puts the font in the asset customFontFileNameInAssets in place of Typeface's default typeface
     * named defaultFontNameToOverride, e.g. "SERIF".
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            // The target object is null because the field is static.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            // A missing asset or an unknown field name only prints the trace and leaves the
            // default unchanged.
            e.printStackTrace();
        }
    }
}
