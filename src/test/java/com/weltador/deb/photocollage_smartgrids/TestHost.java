/*
 * Holds the helpers the tests use to run HomeActivity under Robolectric. start sets up the
 * activity, and settle polls the collage's busy and filterLoading flags while advancing the main
 * looper, so work the app runs on other threads can finish and post back. tap sends a down and an
 * up to a cell's centre. pick then answers the ACTION_PICK request that the tap started, and
 * settles again, so a test sees the cell after its image has loaded. tap and scale read private
 * fields by reflection, so they depend on those field names.
 */
package com.weltador.deb.photocollage_smartgrids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the tests and the launcher: starts HomeActivity as Android does, runs
 * the main looper while the app's background tasks finish, answers the image picker, and touches
 * the collage like a finger.
 */
final class TestHost {
    private TestHost() {
    }

    static ActivityController<HomeActivity> start() {
        // setup takes the activity through create, start and resume and makes it visible, so the
        // collage is attached before settling begins.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        settle(controller.get());
        return controller;
    }

    static SmartGridView collage(Activity activity) {
        return field(activity, "collageView");
    }

    /** Runs the main looper, frames and animations included, until the collage is no longer busy. */
    static void settle(Activity activity) {
        SmartGridView collage = collage(activity);
        waitFor(() -> !collage.busy && !collage.filterLoading);
    }

    static void waitFor(BooleanSupplier done) {
        // The deadline is 60 seconds of wall-clock time. The looper's clock is simulated, so only
        // real time can bound how long background threads get.
        long end = System.currentTimeMillis() + 60000;
        do {
            // Each round advances simulated time by 50 ms, which runs posted work and frames. It
            // then sleeps 5 ms of real time so other threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        // The flags are read again after the loop, because the loop ends both on success and on
        // timeout, and only this read tells the two apart.
        assertTrue("the app did not finish its work in time", done.getAsBoolean());
        // One more simulated second runs whatever the finished work posted, such as redraws after
        // the flags cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A PNG file of the given size, filled with the color, as a file Uri. */
    static Uri picture(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the image picker that the app started last with the picture, or cancels it if null. */
    static void pick(Activity activity, Uri picture) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // The request must be an image pick with code 10001. Any other request fails here instead
        // of being answered.
        assertEquals(10001, request.requestCode);
        if (picture == null) {
            // A cancel carries no data Intent, matching what the picker returns when the user
            // backs out.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        } else {
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
        }
        settle(activity);
    }

    /** Taps the middle of the cell, then answers the picker with the picture. */
    static void fill(Activity activity, int cell, Uri picture) {
        tap(activity, cell);
        pick(activity, picture);
    }

    static void tap(Activity activity, int cell) {
        SmartGridView collage = collage(activity);
        float scale = scale(collage);
        // The code treats bounds as unscaled collage coordinates and multiplies by scale to get
        // view pixels. For example, a cell from x 0 to 200 at scale 0.5 is tapped at 100 × 0.5 =
        // 50.
        android.graphics.Rect bounds = field(collage.cells.get(cell), "bounds");
        touch(collage, MotionEvent.ACTION_DOWN, bounds.exactCenterX() * scale, bounds.exactCenterY() * scale);
        touch(collage, MotionEvent.ACTION_UP, bounds.exactCenterX() * scale, bounds.exactCenterY() * scale);
        // idle runs only what is due now, without advancing the clock. That is enough for the
        // picker request to be started before pick reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // recycle returns the event to the pool, so it must not be used after this line.
        event.recycle();
    }

    static float scale(SmartGridView collage) {
        return ReflectionHelpers.getField(collage, "scale");
    }

    /** The view as drawn on screen. */
    static Bitmap screenshot(View view) {
        // The view must already be laid out, because a width or height of zero makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static <T> T field(Object object, String name) {
        // The value is cast to the caller's type. A renamed field, or a wrong type, therefore
        // fails only at run time.
        return ReflectionHelpers.getField(object, name);
    }
}
