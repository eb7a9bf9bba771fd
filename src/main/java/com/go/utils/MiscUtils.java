/*
 * Small conversion, rounding and parsing helpers with no shared state.
 */
package com.go.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.URISyntaxException;

public class MiscUtils {
    public static boolean isNonZero(int i) {
        return i != 0;
    }

    public static int boolToInt(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Null input or any parse failure gives null, with the stack trace printed.
     */
    public static Intent parseIntent(String uri) {
        Intent ret = null;
        if(uri == null)
            return ret;
        try {
            ret = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static Bitmap decodeSampledBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, 1/16 of the pixels; the result is null if
        // decoding fails.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    public static int roundFloat(float fVal) {
        // Rounds halves away from zero: 2.5 gives 3 and -2.5 gives -3; 0 takes the negative branch
        // but still truncates to 0.
        return (fVal > 0) ? (int) (fVal + 0.5f) : (int) (fVal - 0.5f);
    }

    public static int roundDouble(double dVal) {
        return (dVal > 0) ? (int)(dVal + 0.5) : (int)(dVal - 0.5);
    }

    /**
     * Applies one correction each way, so only inputs from -360 to 720 land in 0..360, e.g. -90
     * gives 270 and 450 gives 90; 360 is kept as is.
     */
    public static float normalizeAngle(float angle){
        if (angle < 0){
            angle += 360;
        }
        if (angle > 360){
            angle -= 360;
        }
        return angle;
    }
}
