/*
 * Loads a photo file into an ImageView at roughly the view's size and turns it upright.
 * setRotatedImage first calls decodeScaledBitmap, which reads only the image bounds, picks a
 * power-of-two sample size and then decodes the reduced bitmap. It then reads the EXIF orientation
 * tag and, for a quarter, half or three-quarter turn, builds a rotated copy before handing it to
 * the view. No state is kept between calls.
 */
package com.melnonor.ngaji.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.IOException;

public class BitmapUtil {

    /**
     * Shows the photo in the view turned upright by its EXIF orientation.
     */
    public static void setRotatedImage(String filePath, ImageView target) {
        Bitmap bitmap = decodeScaledBitmap(filePath, target);
        // A file that cannot be decoded gives null here, and the view keeps whatever image it
        // already had.
        if (bitmap == null) {
            return;
        }
        int degrees = 0;
        try {
            // Only the three plain rotations are handled; mirrored orientations and any other tag
            // value leave degrees at 0, so the bitmap is shown as decoded.
            switch (new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            }
        } catch (IOException e) {
            degrees = 0;
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // With a 90 or 270 degree turn the copy swaps width and height, and the true flag asks
            // for filtered, smoother pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        target.setImageBitmap(bitmap);
    }

    /**
     * Decodes the file scaled down by a power of two to about the view's size (1024 px when the
     * view has no size yet).
     */
    public static Bitmap decodeScaledBitmap(String filePath, ImageView target) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This bounds-only pass returns no bitmap and only fills outWidth and outHeight. For an
        // unreadable file those stay below 2, so the loop below never runs and the sample size
        // stays 1.
        BitmapFactory.decodeFile(filePath, options);
        // A view that has not been laid out yet reports 0, which is why the fallback is needed.
        int width = target.getWidth() > 0 ? target.getWidth() : 1024;
        int height = target.getHeight() > 0 ? target.getHeight() : 1024;
        options.inSampleSize = 1;
        // The size is doubled only while the next halving still covers the view in both
        // directions, so the result is never smaller than the view. Example: a 4000x3000 photo for
        // a 1000x700 view goes 1 to 2 (2000x1500) and then to 4 (1000x750), and stops because 500
        // is less than 1000.
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
