/*
 * Checks the rules that the collage jobs rest on, below the level of taps and buttons. Each
 * template is loaded in turn, and its cells' bounds are tested for an exact tiling of the
 * 1500-square canvas. The cell's private moveBy and updateRect are called by reflection to check
 * the panning limits per axis and how the mask shrinks with the border. BitmapUtils' decode,
 * sample-size and resize helpers and CollageStyles' shape table are called directly with fixed
 * sizes whose results are worked out in the comments below.
 */
package com.weltador.deb.photocollage_smartgrids;

import static com.weltador.deb.photocollage_smartgrids.TestHost.collage;
import static com.weltador.deb.photocollage_smartgrids.TestHost.field;
import static com.weltador.deb.photocollage_smartgrids.TestHost.fill;
import static com.weltador.deb.photocollage_smartgrids.TestHost.picture;
import static com.weltador.deb.photocollage_smartgrids.TestHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

/**
 * The rules the collage jobs rest on: the templates' tiling, the border inset, moveBy's bounds,
 * the sample sizes and fitting of decoded pictures, and the shape masks.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyTemplateTilesTheCanvasWithItsCells() {
        HomeActivity activity = TestHost.start().get();
        SmartGridView collage = collage(activity);
        Rect canvas = new Rect(0, 0, 1500, 1500);
        // Template i has i + 2 cells, for twelve templates.
        int[] cellCounts = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
        for (int template = 0; template < cellCounts.length; template++) {
            collage.loadTemplate(template);
            settle(activity);
            assertEquals(cellCounts[template], collage.getCellCount());
            long area = 0;
            for (int i = 0; i < collage.getCellCount(); i++) {
                Rect bounds = field(collage.cells.get(i), "bounds");
                assertTrue(canvas.contains(bounds));
                area += (long) bounds.width() * bounds.height();
                for (int j = 0; j < i; j++) {
                    assertFalse(Rect.intersects(bounds, (Rect) field(collage.cells.get(j), "bounds")));
                }
            }
            // All cells lie inside the canvas, no two of them overlap, and their areas add up to
            // the canvas area; together these prove the cells cover it exactly with no gaps.
            assertEquals("template " + template, 1500L * 1500, area);
        }
    }

    @Test
    public void movesPastThePictureAreDroppedPerAxisAndMasksShrinkWithTheBorder() throws Exception {
        HomeActivity activity = TestHost.start().get();
        activity.findViewById(R.id.frame2).performClick();
        settle(activity);
        fill(activity, 0, picture(800, 200, Color.RED));
        Object cell = collage(activity).cells.get(0);
        Bitmap fitted = field(cell, "filteredBitmap");
        // Cell 0's bounds are 1500 by 750, and the 4:1 picture is scaled to cover them: the height
        // becomes 750, so the width becomes 3000.
        assertEquals(3000, fitted.getWidth());
        assertEquals(750, fitted.getHeight());
        // The default border of 20 insets the bounds (0, 0, 1500, 750).
        assertEquals(new Rect(20, 20, 1480, 730), field(cell, "cellRect"));

        Object origin = field(cell, "origin");
        moveBy(cell, 100, 0);
        assertEquals(100f, (Float) field(origin, "x"), 0f);
        // x would reach 2100, and 2100 plus the 1460-wide cellRect passes 3000, so x is dropped; y
        // at 10 plus 710 stays within 750, so y is kept.
        moveBy(cell, 2000, 10);
        assertEquals(100f, (Float) field(origin, "x"), 0f);
        assertEquals(10f, (Float) field(origin, "y"), 0f);
        // x would go to -100 and y to 60, and 60 plus 710 passes 750, so both axes are dropped.
        moveBy(cell, -200, 50);
        assertEquals(100f, (Float) field(origin, "x"), 0f);
        assertEquals(10f, (Float) field(origin, "y"), 0f);
        // drawRect is the origin plus the cellRect's size: (100, 10, 100 + 1460, 10 + 710).
        assertEquals(new Rect(100, 10, 1560, 720), field(cell, "drawRect"));

        collage(activity).setCellShape(6);
        Bitmap mask = field(cell, "maskedBitmap");
        // The mask is as wide as the cellRect's shorter side, 710.
        assertEquals(710, mask.getWidth());
        ReflectionHelpers.setField(cell, "borderWidth", 50);
        ReflectionHelpers.callInstanceMethod(cell, "updateRect");
        Rect maskRect = field(cell, "maskRect");
        // A border of 50 narrows the mask from 710 by 100, to 610, and keeps it centred on the
        // cellRect.
        assertEquals(710 - 100, maskRect.width());
        assertEquals(((Rect) field(cell, "cellRect")).centerX(), maskRect.centerX());
    }

    private static void moveBy(Object cell, float dx, float dy) {
        // moveBy is private, so it is called by reflection with float parameter types so that the
        // right signature is matched.
        ReflectionHelpers.callInstanceMethod(cell, "moveBy", ClassParameter.from(float.class, dx), ClassParameter.from(float.class, dy));
    }

    @Test
    public void decodingSamplesDownLargePicturesAndFittingCoversTheTarget() throws Exception {
        // 400 by 300 fitted into 100 by 100 keeps its ratio and becomes 100 by 75; a 40-wide
        // picture stays 40 wide rather than growing, and a missing file gives null.
        Bitmap sampled = BitmapUtils.decodeSampledUri(context, picture(400, 300, Color.RED), 100, 100);
        assertEquals(100, sampled.getWidth());
        assertEquals(75, sampled.getHeight());
        assertEquals(40, BitmapUtils.decodeSampledUri(context, picture(40, 30, Color.RED), 100, 100).getWidth());
        assertNull(BitmapUtils.decodeSampledUri(context, Uri.fromFile(new File("missing.png")), 100, 100));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // For a 4000 by 3000 picture, 1000 by 1000 gives 2 (2000 by 1500 still covers it), 500 by
        // 500 gives 4 (1000 by 750), and the full size gives 1.
        assertEquals(2, BitmapUtils.calculateInSampleSize(options, 1000, 1000));
        assertEquals(4, BitmapUtils.calculateInSampleSize(options, 500, 500));
        assertEquals(1, BitmapUtils.calculateInSampleSize(options, 4000, 3000));

        // Resizing covers the target and keeps the ratio: 600 by 800 into 400 by 300 becomes 400
        // by 533, the 800 times 400/600 being cut down; 2000 square becomes 400 square; 100 by 200
        // grows to 200 by 400; a zero target returns the same bitmap.
        assertSize(400, 533, BitmapUtils.resizeBitmap(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888), 400, 300));
        assertSize(400, 400, BitmapUtils.resizeBitmap(Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888), 400, 300));
        assertSize(200, 400, BitmapUtils.resizeBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), 200, 200));
        Bitmap any = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        assertSame(any, BitmapUtils.resizeBitmap(any, 0, 100));
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    @Test
    public void shapesSixToElevenAreTheMaskDrawablesInButtonOrder() {
        // Shapes are loaded before the resource table is read.
        CollageStyles.getInstance().loadShapes();
        int[] masks = {R.drawable.shape_circular_type2, R.drawable.shape_stamp, R.drawable.shape_hexagon,
                R.drawable.shape_export, R.drawable.shape_love, R.drawable.shape_drop};
        for (int shape = 6; shape <= 11; shape++) {
            int resource = CollageStyles.getInstance().getShapeResource(shape);
            assertEquals(masks[shape - 6], resource);
            Bitmap mask = BitmapUtils.decodeSampledResource(context, resource, 64, 64);
            assertEquals(64, mask.getWidth());
            // In each mask, a corner pixel is fully transparent and a point just below the centre
            // is fully opaque.
            assertEquals(0, Color.alpha(mask.getPixel(1, 1)));
            assertEquals(255, Color.alpha(mask.getPixel(32, 40)));
        }
    }
}
