/*
 * Captures a view as an ARGB_8888 bitmap and writes a bitmap to disk as a JPEG at quality 100.
 * Saving a canvas means calling takeScreenShot and then savePic.
 */
package com.example.admin3.photosuit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /** Draws the view, as it shows now, into a new bitmap of its size. */
    public static Bitmap takeScreenShot(View view) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap as a JPEG file at path and tells whether it was written; a failure is logged. */
    public static boolean savePic(Bitmap bitmap, String path) {
        // try-with-resources closes the stream on every path, including when compress returns
        // false.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
