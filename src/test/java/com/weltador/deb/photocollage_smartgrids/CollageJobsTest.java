/*
 * Drives HomeActivity under Robolectric as a user would: each test starts the activity, loads a
 * layout through a frame button and fills cells with generated one-color pictures through the
 * picker's answer. It then taps cells, clicks buttons and menu items, and checks the result in the
 * collage's cells by reading their private fields, or in screen pixels, dialogs, toasts and
 * snackbars. Cell bounds are in canvas units, so every touch or pixel position is that value times
 * the collage's scale. Several tests end by calling randomTemplate and running a job, and they
 * expect the no-selection snackbar, so after randomTemplate no cell may be selected.
 */
package com.weltador.deb.photocollage_smartgrids;

import static com.weltador.deb.photocollage_smartgrids.HomeActivityTest.click;
import static com.weltador.deb.photocollage_smartgrids.TestHost.collage;
import static com.weltador.deb.photocollage_smartgrids.TestHost.field;
import static com.weltador.deb.photocollage_smartgrids.TestHost.fill;
import static com.weltador.deb.photocollage_smartgrids.TestHost.pick;
import static com.weltador.deb.photocollage_smartgrids.TestHost.picture;
import static com.weltador.deb.photocollage_smartgrids.TestHost.scale;
import static com.weltador.deb.photocollage_smartgrids.TestHost.settle;
import static com.weltador.deb.photocollage_smartgrids.TestHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The collage jobs, each run from HomeActivity through its buttons, menu, touches and the image
 * picker's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageJobsTest {
    /**
     * Pictures are painted in these exact colors, and read-back pixels are compared with plain
     * equality, so drawing must leave a cell's color unchanged.
     */
    private static final int RED = Color.rgb(220, 30, 30), BLUE = Color.rgb(30, 60, 220);
    /**
     * Expected for the color, border, shape and effect jobs when no cell is selected; it is
     * compared word for word.
     */
    private static final String NO_SELECTION = "No item Selected. Tap on any image to select an image.";

    /** Starts the app and loads the layout of the frame button (frame2 is template 0). */
    private static HomeActivity startWithLayout(int frameButton) {
        HomeActivity activity = TestHost.start().get();
        click(activity, frameButton);
        // Lets the work queued by the click run, so the template's cells exist before the caller
        // reads them.
        settle(activity);
        return activity;
    }

    private static Object cell(HomeActivity activity, int index) {
        // The cell type is only reached through reflective field reads, so it is handed back as
        // Object; the index follows the template's cell order.
        return collage(activity).cells.get(index);
    }

    private static String snackbarText(View view) {
        // Idling the main looper first lets a snackbar posted by the last action get attached
        // before its text view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The search starts from the given view's root, so a snackbar raised inside a dialog needs
        // a view from that dialog, as the effects test passes; null comes back when no snackbar is
        // showing.
        TextView text = (TextView) view.getRootView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void layoutButtonLoadsItsTemplateAndAsksFirstWhenPicturesAreIn() throws Exception {
        HomeActivity activity = startWithLayout(R.id.frame2);
        assertEquals(2, collage(activity).getCellCount());
        fill(activity, 0, picture(40, 40, RED));

        // With a picture already in, a layout button asks before it switches instead of replacing
        // the template at once.
        click(activity, R.id.frame3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Change layout", shadowOf(dialog).getTitle().toString());
        // Cancelling keeps the two-cell template and its picture.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(activity);
        assertEquals(2, collage(activity).getCellCount());
        assertTrue(collage(activity).hasImages());

        click(activity, R.id.frame3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity);
        assertEquals(3, collage(activity).getCellCount());
        assertFalse(collage(activity).hasImages());
    }

    @Test
    public void tappingAnEmptyCellPicksAPictureThatIsDrawnInIt() throws Exception {
        HomeActivity activity = startWithLayout(R.id.frame2);
        fill(activity, 1, picture(60, 30, RED));

        SmartGridView collage = collage(activity);
        // The screenshot is in view pixels and bounds are in canvas units, so a cell's centre is
        // scaled before reading; for example, a centre at 750 with scale 0.5 is read at pixel 375.
        Bitmap screen = TestHost.screenshot(collage);
        Rect bounds = field(cell(activity, 1), "bounds");
        float scale = scale(collage);
        assertEquals(RED, screen.getPixel((int) (bounds.centerX() * scale), (int) (bounds.centerY() * scale)));
        Rect empty = field(cell(activity, 0), "bounds");
        // An empty cell is painted with darkPalette[2].
        assertEquals(CollageStyles.darkPalette[2], screen.getPixel((int) (empty.centerX() * scale), (int) (empty.centerY() * scale)));

        tap(activity, 0);
        // A null answer from the picker gives the toast and leaves the tapped cell empty.
        pick(activity, null);
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) field(cell(activity, 0), "hasImage"));
    }

    @Test
    public void selectedPictureShowsControlsToReplaceOrSwapIt() throws Exception {
        HomeActivity activity = startWithLayout(R.id.frame2);
        Uri red = picture(40, 40, RED), blue = picture(40, 40, BLUE), green = picture(40, 40, Color.GREEN);
        fill(activity, 0, red);
        fill(activity, 1, blue);
        // The pop-up control strip that shows while a cell with a picture is selected.
        View controls = activity.findViewById(R.id.pop_up);

        tap(activity, 1);
        assertEquals(View.VISIBLE, controls.getVisibility());
        Rect bounds = field(cell(activity, 1), "bounds");
        // The strip is placed at the selected cell's top edge, converted to view pixels.
        assertEquals(bounds.top * scale(collage(activity)), controls.getY(), 0.01f);

        // Delete hides the strip and leaves the cell waiting for a new picture, so the next picker
        // answer replaces the picture in cell 1.
        activity.findViewById(R.id.btn_delete).performClick();
        assertEquals(View.GONE, controls.getVisibility());
        pick(activity, green);
        assertEquals(green, field(cell(activity, 1), "imageUri"));

        tap(activity, 0);
        // Swap arms the exchange; the next tap on another cell swaps the two URIs and hides the
        // strip, and settle lets the swapped pictures reload.
        activity.findViewById(R.id.btn_swap).performClick();
        tap(activity, 1);
        settle(activity);
        assertEquals(green, field(cell(activity, 0), "imageUri"));
        assertEquals(red, field(cell(activity, 1), "imageUri"));
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void draggingPansThePictureInItsCellAndPinchingZooms() throws Exception {
        HomeActivity activity = startWithLayout(R.id.frame2);
        // An 800 by 200 picture is fitted to cover the cell, so it overhangs the cell sideways and
        // has almost no room to move vertically.
        fill(activity, 0, picture(800, 200, RED));
        SmartGridView collage = collage(activity);
        float scale = scale(collage);
        Rect bounds = field(cell(activity, 0), "bounds");
        float x = bounds.centerX() * scale, y = bounds.centerY() * scale;

        long down = SystemClock.uptimeMillis();
        // Five moves of 10 pixels left and 10 down, 50 of each in all, all sharing one down time
        // so they form a single drag.
        collage.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
        for (int step = 1; step <= 5; step++) {
            collage.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x - 10 * step, y + 10 * step));
        }
        collage.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x - 50, y + 50));
        Object origin = field(cell(activity, 0), "origin");
        // Dragging left moves the visible window to the right within the picture, so origin.x
        // grows by 50 view pixels converted to canvas units, within one unit.
        assertEquals(50 / scale, (Float) field(origin, "x"), 1f);
        // Dragging down would take origin.y below zero, so each vertical step is dropped and y
        // stays exactly 0.
        assertEquals(0, (Float) field(origin, "y"), 0f);

        // Two fingers spread from 200 to 400 pixels apart.
        down = SystemClock.uptimeMillis();
        collage.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x - 100, y));
        // The pointer index is shifted into the action's index bits, so this reports that the
        // second finger, index 1, went down.
        collage.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 100, y, x + 100, y));
        for (int step = 1; step <= 5; step++) {
            // Each step moves both fingers 20 pixels outward, so their span grows from 200 to 400
            // pixels after five steps.
            collage.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x - 100 - 20 * step, y, x + 100 + 20 * step, y));
        }
        // A doubled span must raise the collage's scale past one and a half times its value before
        // the pinch.
        assertTrue(scale(collage) > scale * 1.5f);
    }

    /**
     * Builds an event with one finger per (x, y) pair.
     */
    private static MotionEvent event(long downTime, int action, float... xy) {
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids equal indices, so each finger keeps the same id across the events of one
            // gesture.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The caller's down time ties every event to one gesture; meta state, buttons, device,
        // edge flags, source and flags are left at zero and both precisions at 1.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void colorButtonsRecolorEveryBorderOrOnlyTheSelectedCell() throws Exception {
        HomeActivity activity = startWithLayout(R.id.frame3);
        fill(activity, 1, picture(40, 40, RED));
        // With no cell selected, a palette button recolors every cell's border; button numbers
        // start at 1, so btn_col_5 sets darkPalette[4], and the panel closes after the pick.
        click(activity, R.id.btn_colors);
        click(activity, R.id.btn_col_5);
        for (int i = 0; i < 3; i++) assertEquals(CollageStyles.darkPalette[4], (int) (Integer) field(cell(activity, i), "borderColor"));
        assertEquals(View.GONE, activity.findViewById(R.id.color_liner_layout).getVisibility());

        tap(activity, 1);
        // The toggle turns the all-cells mode off, so the next color reaches only the selected
        // cell 1, and cell 0 keeps its earlier color.
        click(activity, R.id.check_all_bg);
        click(activity, R.id.btn_col_19);
        assertEquals(Color.BLACK, (int) (Integer) field(cell(activity, 1), "borderColor"));
        assertEquals(CollageStyles.darkPalette[4], (int) (Integer) field(cell(activity, 0), "borderColor"));

        collage(activity).randomTemplate();
        settle(activity);
        // Selected-only mode is still on and randomTemplate left nothing selected, so the color
        // job only shows the snackbar.
        click(activity, R.id.btn_col_1);
        assertEquals(NO_SELECTION, snackbarText(collage(activity)));
    }

    @Test
    public void seekBarSetsTheBorderWidthOfEveryCellOrOnlyTheSelectedOne() throws Exception {
        HomeActivity activity = startWithLayout(R.id.frame3);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar_border);
        // Progress maps straight to border width in canvas units, from 0 to 100.
        assertEquals(100, seekBar.getMax());
        seekBar.setProgress(50);
        for (int i = 0; i < 3; i++) {
            Rect bounds = field(cell(activity, i), "bounds");
            assertEquals(50, (int) (Integer) field(cell(activity, i), "borderWidth"));
            // With a width of 50, each cellRect is its bounds pulled in by 50 on all four sides.
            assertEquals(new Rect(bounds.left + 50, bounds.top + 50, bounds.right - 50, bounds.bottom - 50), field(cell(activity, i), "cellRect"));
        }

        fill(activity, 2, picture(40, 40, RED));
        tap(activity, 2);
        click(activity, R.id.check_all_bg);
        // Only the selected cell takes the zero width; cell 0 is checked to be left at 20.
        seekBar.setProgress(0);
        assertEquals(0, (int) (Integer) field(cell(activity, 2), "borderWidth"));
        assertEquals(20, (int) (Integer) field(cell(activity, 0), "borderWidth"));

        collage(activity).randomTemplate();
        settle(activity);
        seekBar.setProgress(30);
        assertEquals(NO_SELECTION, snackbarText(collage(activity)));
    }

    @Test
    public void shapeButtonsReshapeTheSelectedCellOrEveryCell() throws Exception {
        HomeActivity activity = startWithLayout(R.id.frame3);
        fill(activity, 2, picture(40, 40, RED));
        tap(activity, 2);
        click(activity, R.id.btn_shapes);
        // With cell 2 selected, this button gives shapeType 6 to that cell only and closes the
        // shape panel.
        click(activity, R.id.circe_1);
        assertEquals(6, (int) (Integer) field(cell(activity, 2), "shapeType"));
        assertEquals(0, (int) (Integer) field(cell(activity, 0), "shapeType"));
        assertEquals(View.GONE, activity.findViewById(R.id.shape_layer).getVisibility());

        SmartGridView collage = collage(activity);
        Bitmap screen = TestHost.screenshot(collage);
        Rect cellRect = field(cell(activity, 2), "cellRect");
        float scale = scale(collage);
        assertEquals(RED, screen.getPixel((int) (cellRect.centerX() * scale), (int) (cellRect.centerY() * scale)));
        // One pixel inside the cellRect corner lies outside the mask, so it shows darkPalette[4]
        // instead of the picture, while the centre shows the picture.
        assertEquals(CollageStyles.darkPalette[4], screen.getPixel((int) (cellRect.left * scale) + 1, (int) (cellRect.top * scale) + 1));

        // All-cells mode: each button sets its position in this array as the shape of every cell,
        // and from 6 on every cell, empty ones included, must get a masked bitmap.
        click(activity, R.id.check_all_shape);
        int[] buttons = {R.id.no_border, R.id.no_rounded, R.id.one_corner, R.id.two_corner, R.id.four_corner, R.id.circle,
                R.id.circe_1, R.id.stamp, R.id.hexa, R.id.double_hexa, R.id.love, R.id.drop};
        for (int shape = 0; shape < buttons.length; shape++) {
            click(activity, buttons[shape]);
            for (int i = 0; i < 3; i++) {
                assertEquals(shape, (int) (Integer) field(cell(activity, i), "shapeType"));
                if (shape > 5) assertNotNull(field(cell(activity, i), "maskedBitmap"));
            }
            // Drawing after each shape makes every shape, masked or not, go through a full draw.
            TestHost.screenshot(collage);
        }

        // Toggled back to selected-only, so the shape button below finds no selection.
        click(activity, R.id.check_all_shape);
        collage.randomTemplate();
        settle(activity);
        click(activity, R.id.circe_1);
        assertEquals(NO_SELECTION, snackbarText(collage));
    }

    @Test
    public void effectsDialogStepsThroughEveryEffectOnTheSelectedPicture() throws Exception {
        HomeActivity activity = startWithLayout(R.id.frame9);
        collage(activity).randomTemplate();
        settle(activity);
        shadowOf(activity).clickMenuItem(R.id.action_effects);
        assertEquals(NO_SELECTION, snackbarText(collage(activity)));

        click(activity, R.id.frame9);
        settle(activity);
        // The selected cell holds no picture yet.
        shadowOf(activity).clickMenuItem(R.id.action_effects);
        assertEquals(NO_SELECTION, snackbarText(collage(activity)));
        fill(activity, 0, picture(50, 50, RED));
        tap(activity, 0);
        // With a picture in the selected cell, the menu opens the effect dialog at its first
        // entry, shown as None.
        shadowOf(activity).clickMenuItem(R.id.action_effects);
        settle(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView name = (TextView) dialog.findViewById(R.id.effectname);
        ImageView preview = (ImageView) dialog.findViewById(R.id.imageview1);
        assertEquals("None", name.getText().toString());

        // Steps through every effect; the label drops a three-character prefix from the name, so a
        // name like RS_Invert would show as Invert.
        int effects = CollageStyles.getInstance().filterNames.size();
        for (int effect = 1; effect < effects; effect++) {
            dialog.findViewById(R.id.next).performClick();
            settle(activity);
            assertEquals(CollageStyles.getInstance().filterNames.get(effect).substring(3), name.getText().toString());
            Bitmap filtered = field(cell(activity, 0), "filteredBitmap");
            // The preview shows the very bitmap stored as the cell's filteredBitmap, and once work
            // has settled the spinner is gone.
            assertEquals(filtered, ((BitmapDrawable) preview.getDrawable()).getBitmap());
            assertEquals(View.GONE, dialog.findViewById(R.id.loading_spinner).getVisibility());
            if (name.getText().toString().equals("Invert")) {
                // Inverting rgb(220, 30, 30) gives 255 minus each channel: 35, 225, 225.
                assertEquals(Color.rgb(35, 225, 225), filtered.getPixel(10, 10));
            }
        }
        dialog.findViewById(R.id.next).performClick();
        // Past the last effect, next does nothing but show a snackbar from inside the dialog.
        assertEquals("No more effect in the right. Tap left button.", snackbarText(dialog.findViewById(R.id.next)));

        dialog.findViewById(R.id.previous).performClick();
        settle(activity);
        // One step back from the last effect lands on index effects - 2; accepting closes the
        // dialog and keeps that effect.
        assertEquals(CollageStyles.getInstance().filterNames.get(effects - 2).substring(3), name.getText().toString());
        dialog.findViewById(R.id.accept_filter).performClick();
        assertFalse(dialog.isShowing());

        // Opening it again starts at the picture's effect and keeps it.
        shadowOf(activity).clickMenuItem(R.id.action_effects);
        settle(activity);
        name = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.effectname);
        assertEquals(CollageStyles.getInstance().filterNames.get(effects - 2).substring(3), name.getText().toString());
        // The accepted choice is kept as the cell's filterIndex, and the dialog reopens at it.
        assertEquals(effects - 2, (int) (Integer) field(cell(activity, 0), "filterIndex"));
    }

    @Test
    public void rotateTurnsTheSelectedPictureBy90Degrees() throws Exception {
        HomeActivity activity = startWithLayout(R.id.frame9);
        // A 60 by 40 picture is wider than tall, so a quarter turn must swap its sides in
        // filteredBitmap.
        fill(activity, 0, picture(60, 40, RED));
        Bitmap before = field(cell(activity, 0), "filteredBitmap");
        assertTrue(before.getWidth() > before.getHeight());

        tap(activity, 0);
        shadowOf(activity).clickMenuItem(R.id.action_rotate);
        settle(activity);
        assertEquals(90, (int) (Integer) field(cell(activity, 0), "rotation"));
        Bitmap after = field(cell(activity, 0), "filteredBitmap");
        assertTrue(after.getHeight() > after.getWidth());

        collage(activity).randomTemplate();
        settle(activity);
        shadowOf(activity).clickMenuItem(R.id.action_rotate);
        // Rotate has its own no-selection text, which ends in "to Rotate."
        assertEquals("No item Selected. Tap on any image to select an image to Rotate.", snackbarText(collage(activity)));
    }

    @Test
    public void saveWritesTheCollageOnceWritePermissionIsGrantedThenShowsANewTemplate() throws Exception {
        HomeActivity activity = startWithLayout(R.id.frame2);
        fill(activity, 0, picture(40, 40, RED));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        activity.findViewById(R.id.btn_save).performClick();
        // Before the permission is granted, save only asks for it with request code 24 and writes
        // no file.
        assertEquals(24, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(pictures.exists() && pictures.list().length > 0);
        // A denied answer only shows the toast and saves nothing.
        activity.onRequestPermissionsResult(24, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Oops you just denied the permission. App won't be able to save collage in the gallery", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(24, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        SmartGridView collage = collage(activity);
        // Granting makes the save run in the background; the test waits until the selection is
        // cleared and the collage is no longer busy.
        TestHost.waitFor(() -> collage.selectedIndex == -1 && !collage.busy);

        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        // The file name is a 14-digit time stamp in the yyyyMMddHHmmss pattern built below, with
        // .png added, and the file is handed to the media scanner.
        assertTrue(saved[0].getName().matches("\\d{14}\\.png"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].toString()));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The output is always 1500 square whatever the view size; (750, 375) is the middle of the
        // top half, which holds the red picture, and (750, 1125) is the middle of the empty bottom
        // half, in darkPalette[3].
        assertEquals(1500, png.getWidth());
        assertEquals(1500, png.getHeight());
        assertEquals(RED, png.getPixel(750, 375));
        assertEquals(CollageStyles.darkPalette[3], png.getPixel(750, 1125));
        // After a save, a new empty template with 8 to 11 cells is shown.
        assertTrue(collage.getCellCount() >= 8 && collage.getCellCount() <= 11);
        assertFalse(collage.hasImages());

        shadowOf(activity).clickMenuItem(R.id.action_save);
        // With no pictures in the collage, save only shows this snackbar.
        assertEquals("Nothing To Save.", snackbarText(collage));

        // A write that fails keeps the pictures: each name the save can take in the next minute is a
        // folder.
        fill(activity, 0, picture(40, 40, RED));
        assertTrue(saved[0].delete());
        SimpleDateFormat names = new SimpleDateFormat("yyyyMMddHHmmss");
        long now = System.currentTimeMillis();
        // A folder sits at every file name the save could pick in the coming minute, so the write
        // fails; the progress dialog must still close and the pictures stay.
        for (int second = 0; second < 60; second++) new File(pictures, names.format(new Date(now + 1000L * second)) + ".png").mkdir();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        TestHost.waitFor(() -> !((ProgressDialog) field(collage, "progressDialog")).isShowing());
        assertEquals("Could not save the collage.", snackbarText(collage));
        assertTrue(collage.hasImages());
    }

    @Test
    public void followAndRateOpenTheirPages() {
        HomeActivity activity = TestHost.start().get();
        shadowOf(activity).clickMenuItem(R.id.action_follow);
        // Each of these menu items starts an ACTION_VIEW intent for a fixed URI.
        Intent follow = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, follow.getAction());
        assertEquals(Uri.parse("https://www.facebook.com/examplepage"), follow.getData());

        shadowOf(activity).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://search?q=pub:ExampleStudio"), rate.getData());
    }

    @Test
    public void everySixthCountedActionLoadsAnInterstitialThatNeverShowsAndIndexingFollowsStartAndStop() {
        ActivityController<HomeActivity> controller = TestHost.start();
        HomeActivity activity = controller.get();
        InterstitialAd interstitial = field(activity, "interstitialAd");
        final int[] loads = {0};
        // Every load attempt ends in onAdFailedToLoad here, so counting those calls counts loads,
        // and isLoaded stays false.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loads[0]++;
            }
        });
        // onCreate counted once: four more actions make the first load.
        for (int action = 1; action <= 4; action++) click(activity, R.id.btn_colors);
        assertEquals(1, loads[0]);
        // The count starts over after a load, so five more actions give no load and the sixth
        // gives the second.
        for (int action = 1; action <= 5; action++) shadowOf(activity).clickMenuItem(R.id.menu_items);
        assertEquals(1, loads[0]);
        shadowOf(activity).clickMenuItem(R.id.menu_items);
        assertEquals(2, loads[0]);
        assertFalse(interstitial.isLoaded());

        GoogleApiClient client = field(activity, "apiClient");
        assertTrue(client.isConnected());
        // The client connects while the activity is started and disconnects on stop.
        controller.pause().stop();
        assertFalse(client.isConnected());
    }
}
