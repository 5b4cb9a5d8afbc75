/*
 * Static helper holder whose private constructor prevents instances. getMaskDrawable reads the SDK
 * level and throws IllegalArgumentException("maskId is invalid") whenever no drawable has been
 * resolved.
 */
package com.bellenor.myclass.api.transform.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class Utils {

    private Utils() {
    }

    public static Drawable getMaskDrawable(Context context, int maskId) {
        Drawable drawable = null;
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
        }

        if (drawable == null) {
            throw new IllegalArgumentException("maskId is invalid");
        }

        return drawable;
    }

}
