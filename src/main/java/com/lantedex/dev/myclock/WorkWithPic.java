/*
 * Holds one stateless static helper for scaling bitmaps.
 */
package com.lantedex.dev.myclock;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for myClock.
 */
public class WorkWithPic {

    /**
     * Returns a scaled copy that keeps the aspect ratio (one factor for both sides) and fits
     * within newWidth by newHeight.
     */
    public static Bitmap getResizedBitmapEqually(Bitmap bm, int newWidth, int newHeight) {
        // The smaller ratio wins so that both sides fit: a 200x100 bitmap fitted into 50x50 gives
        // min(0.25, 0.5) = 0.25 and a 50x25 result.
        float scale = Math.min((float) newWidth / bm.getWidth(), (float) newHeight / bm.getHeight());
        return Bitmap.createScaledBitmap(bm, Math.round(bm.getWidth() * scale),
                Math.round(bm.getHeight() * scale), true);
    }
}
