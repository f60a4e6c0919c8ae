/*
 * Runs the editor headless under Robolectric with native graphics, so the decor view draws real
 * pixels. After the setup lifecycle, the main looper is drained, then the whole window is captured
 * through Utils.takeScreenShot and saved as a PNG.
 */
package com.example.admin3.photosuit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app here as Android would: EditPhoto, made visible with an intent whose extra "path" names
 * the photo given as -Dpath, then writes what the screen shows to target/screen.png.
 * Run: mvn test -Dtest=Start -Dpath=photo.jpg
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPhoto.class)
                .putExtra("path", new File(System.getProperty("path")).getAbsolutePath());
        EditPhoto activity = Robolectric.buildActivity(EditPhoto.class, intent).setup().get();
        // Runs everything queued on the main looper, so the capture shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Utils.takeScreenShot(activity.getWindow().getDecorView());
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
