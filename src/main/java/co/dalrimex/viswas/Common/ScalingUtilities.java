package co.dalrimex.viswas.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files at a reduced size and scales bitmaps to fit inside a target box, keeping
 * their aspect ratio.
 */
public class ScalingUtilities {

    /** How a bitmap is fitted to the target box. FIT puts the whole image inside it. */
    public enum ScalingLogic {
        FIT
    }

    /**
     * Decodes path with the largest sample size that still leaves the fitted side at least as big
     * as the box, so the result is near, but not below, the target. Returns null when the file
     * cannot be decoded.
     */
    public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns a new bitmap scaled to the largest size that fits inside dstWidth by dstHeight with
     * the source's aspect ratio; for example 400x200 into 100x100 gives 100x50.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
                                            ScalingLogic scalingLogic) {
        int srcWidth = unscaledBitmap.getWidth();
        int srcHeight = unscaledBitmap.getHeight();
        int width;
        int height;
        if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight) {
            width = dstWidth;
            height = Math.round((float) dstWidth * srcHeight / srcWidth);
        } else {
            height = dstHeight;
            width = Math.round((float) dstHeight * srcWidth / srcHeight);
        }
        return Bitmap.createScaledBitmap(unscaledBitmap, Math.max(1, width), Math.max(1, height), true);
    }

    private static int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
            return 1;
        }
        // The side that limits the fit decides the sample size.
        if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight) {
            return Math.max(1, srcWidth / dstWidth);
        }
        return Math.max(1, srcHeight / dstHeight);
    }
}
