/*
 * Runs the app under Robolectric with native graphics, builds MainActivity through setup, and
 * renders its decor view into a bitmap saved as a PNG. When a design path is given, it becomes a
 * file URI on a VIEW intent so MainActivity loads it at start. Otherwise a MAIN intent starts the
 * activity plainly.
 */
package com.pk.systemintegrations.panelscreendesign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens MainActivity as a phone would (storage mounted), with a VIEW intent for the
 * design file named by -Ddesign, and writes its window to target/screen.png.
 * mvn -q test -Dtest=AppLauncher [-Ddesign=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Set before the activity is built, so the state holds from onCreate on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String design = System.getProperty("design");
        // An empty property counts as absent, so -Ddesign= on its own still uses the MAIN intent.
        if (design != null && !design.isEmpty())
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(design).getAbsoluteFile()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the size the window got during setup. PNG is lossless, so the quality
        // value of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
    }
}
