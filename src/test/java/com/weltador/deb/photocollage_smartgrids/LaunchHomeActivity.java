/*
 * Starts HomeActivity as the tests do and runs it until the collage is idle. It then saves a
 * drawing of the whole decor view as a PNG for inspection. It asserts nothing: it fails only if
 * starting or settling fails or the file cannot be written.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The app's start (the README's start command, left out of the test suite): HomeActivity built and
 * set up by Robolectric as Android starts an activity on a 1080x2340 phone, its first frames run,
 * and a PNG of its window written to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LaunchHomeActivity {

    @Test
    public void launch() throws Exception {
        HomeActivity activity = TestHost.start().get();
        View window = activity.getWindow().getDecorView();
        // The first draw sizes the collage to the screen; the frames after it lay that out.
        TestHost.screenshot(window);
        TestHost.settle(activity);
        Bitmap screenshot = TestHost.screenshot(window);
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        // The quality value of 100 has no effect, because PNG is lossless.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("HomeActivity started; its window is in target/home.png");
    }
}
