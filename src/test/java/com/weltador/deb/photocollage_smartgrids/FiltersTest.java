/*
 * Runs every filter name through BitmapUtils.applyFilter on small 41-pixel test pictures: a single
 * color, a picture split at column 20, or a gradient. Each check compares chosen pixels with
 * values worked out from that effect's rule, and apply also requires the size to stay 41 square. A
 * second test drives HistogramScript's two passes by hand on one allocation and a YUV allocation
 * of the same type, and reads back both results.
 */
package com.weltador.deb.photocollage_smartgrids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;

import com.weltador.deb.photocollage_smartgrids.scripts.HistogramScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every filter name of BitmapUtils.applyFilter, each checked against what its effect must do to a
 * small picture, and the histogram equalization's two passes.
 */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    /**
     * With an odd size, column 20 is the exact centre; ORANGE has three different channels, so
     * per-channel rules can be told apart.
     */
    private static final int SIZE = 41, ORANGE = Color.rgb(200, 100, 50);
    private final Context context = RuntimeEnvironment.getApplication();

    private static Bitmap uniform(int color) {
        return split(color, color);
    }

    /** Columns 0 to 19 in the left color, 20 to 40 in the right one. */
    private static Bitmap split(int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) bitmap.setPixel(x, y, x < 20 ? left : right);
        }
        return bitmap;
    }

    private static int grey(int level) {
        return Color.rgb(level, level, level);
    }

    private Bitmap apply(String filter, Bitmap picture) {
        Bitmap filtered = BitmapUtils.applyFilter(context, picture, filter);
        // Every filter must keep the 41 by 41 size.
        assertEquals(filter, SIZE, filtered.getWidth());
        assertEquals(filter, SIZE, filtered.getHeight());
        return filtered;
    }

    @Test
    public void everyFilterComputesItsEffectFromThePixels() {
        int black = Color.BLACK, white = Color.WHITE;
        // Per-pixel color rules.
        assertEquals(Color.rgb(55, 155, 205), apply("RS_Invert", uniform(ORANGE)).getPixel(5, 5));
        // 0.299 × 200 + 0.587 × 100 + 0.114 × 50 = 124.2, which gives 124.
        assertEquals(grey(124), apply("RS_Greyscale", uniform(ORANGE)).getPixel(5, 5));
        Bitmap blackWhite = apply("RS_BlackWhite", split(ORANGE, grey(200)));
        // Orange, at luminance 124, goes black, and grey 200 goes white.
        assertEquals(black, blackWhite.getPixel(5, 5));
        assertEquals(white, blackWhite.getPixel(30, 5));
        assertEquals(Color.rgb(255, 0, 0), apply("RS_Threshold", uniform(ORANGE)).getPixel(5, 5));
        Bitmap gamma = apply("RS_Gamma", split(grey(64), white));
        // 64 goes to 128, which matches 255 times the square root of 64/255; white stays white.
        assertEquals(grey(128), gamma.getPixel(5, 5));
        assertEquals(white, gamma.getPixel(30, 5));
        assertEquals(Color.rgb(135, 120, 94), apply("RS_Vintage", uniform(grey(100))).getPixel(5, 5));
        assertEquals(Color.rgb(60, 85, 100), apply("RS_Tint", uniform(grey(100))).getPixel(5, 5));
        Bitmap mist = apply("RS_Mist", split(black, white));
        // Black is lifted to 102, which is 0.4 × 255, while white stays white.
        assertEquals(grey(102), mist.getPixel(5, 5));
        assertEquals(white, mist.getPixel(30, 5));
        // Each channel goes to the nearest of 0, 85, 170 and 255: 200 becomes 170, while 100 and
        // 50 both become 85.
        assertEquals(Color.rgb(170, 85, 85), apply("RS_ColorQuantize", uniform(ORANGE)).getPixel(5, 5));

        // Rules by position in the picture.
        Bitmap light = apply("RS_Light", uniform(black));
        // A light centred in the picture brightens the black centre to 160 and leaves the corner
        // black.
        assertEquals(grey(160), light.getPixel(20, 20));
        assertEquals(black, light.getPixel(0, 0));
        Bitmap border = apply("RS_PaintBorder", uniform(ORANGE));
        // A 10-pixel green band is painted along the edges: column and row 9 are inside it, and 10
        // is outside.
        assertEquals(Color.GREEN, border.getPixel(9, 9));
        assertEquals(ORANGE, border.getPixel(10, 10));
        Bitmap frame = apply("RS_RaiseFrame", uniform(ORANGE));
        // The top-left is moved halfway to white (200 becomes 227.5, which gives 228), the
        // bottom-right is halved to (100, 50, 25), and the centre is left alone.
        assertEquals(Color.rgb(228, 178, 153), frame.getPixel(0, 0));
        assertEquals(Color.rgb(100, 50, 25), frame.getPixel(40, 40));
        assertEquals(ORANGE, frame.getPixel(20, 20));
        Bitmap feather = apply("RS_Feather", uniform(ORANGE));
        assertEquals(white, feather.getPixel(0, 0));
        assertEquals(ORANGE, feather.getPixel(20, 20));
        Bitmap brick = apply("RS_Brick", uniform(ORANGE));
        // Brick lines darken to 35 percent (200, 100 and 50 become 70, 35 and 17.5, which gives
        // 18); the pixel at (1, 1) is off the lines.
        assertEquals(Color.rgb(70, 35, 18), brick.getPixel(0, 0));
        assertEquals(ORANGE, brick.getPixel(1, 1));
        // The right half mirrors the left, so column 35 shows column 5's red.
        assertEquals(Color.RED, apply("RS_Mirror", split(Color.RED, Color.BLUE)).getPixel(35, 5));

        // Rules over neighbourhoods, across the edge between a black and a white half.
        Bitmap edge = apply("RS_Edge", split(black, white));
        // Column 19 sits on the black-to-white edge and turns white; flat black away from the edge
        // stays black.
        assertEquals(white, edge.getPixel(19, 20));
        assertEquals(black, edge.getPixel(5, 20));
        Bitmap relief = apply("RS_Relief", split(black, white));
        assertEquals(black, relief.getPixel(20, 20));
        assertEquals(white, relief.getPixel(30, 20));
        assertEquals(Color.rgb(0, 255, 255), apply("RS_3D", split(black, white)).getPixel(19, 20));
        Bitmap swirl = apply("RS_Illution", split(black, white));
        assertEquals(black, swirl.getPixel(20, 30));
        assertEquals(white, swirl.getPixel(20, 10));
        for (String blurring : new String[]{"RS_blur", "RS_Convolution"}) {
            Bitmap blurred = apply(blurring, split(black, white));
            // Both blurs leave the edge column between grey levels 50 and 205 and the far left
            // column nearly black.
            assertTrue(blurring, Color.red(blurred.getPixel(19, 20)) > 50 && Color.red(blurred.getPixel(19, 20)) < 205);
            assertTrue(blurring, Color.red(blurred.getPixel(0, 20)) < 10);
        }
        Bitmap glow = apply("RS_SSoftGlow", split(black, white));
        // The glow spreads light three columns into the black half and leaves the white half
        // white.
        assertTrue(Color.red(glow.getPixel(17, 20)) > 0);
        assertEquals(white, glow.getPixel(30, 20));
        Bitmap glass = apply("RS_CleanGlass", split(black, white));
        int moved = 0;
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                int expected = x < 20 ? black : white;
                if (glass.getPixel(x, y) != expected) {
                    moved++;
                    // Glass only moves pixels by up to two columns, so changes stay within columns
                    // 18 to 21, and at least one pixel must change.
                    assertTrue(x >= 18 && x <= 21);
                }
            }
        }
        assertTrue(moved > 0);
        Bitmap noisy = uniform(Color.BLUE);
        noisy.setPixel(20, 20, Color.RED);
        // A single red pixel in blue is taken over by its blue neighbourhood.
        assertEquals(Color.BLUE, apply("RS_OilPaint", noisy).getPixel(20, 20));

        // Cells of one mean color.
        Bitmap gradient = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < SIZE; x++) {
            // Red grows by 6 per column and green by 6 per row, so a block's mean color shows how
            // big the block is.
            for (int y = 0; y < SIZE; y++) gradient.setPixel(x, y, Color.rgb(6 * x, 6 * y, 0));
        }
        Bitmap pixels = apply("RS_Pixellete", gradient.copy(Bitmap.Config.ARGB_8888, true));
        // 10-pixel blocks: the mean column of 0 to 9 is 4.5, and 6 × 4.5 = 27 for both channels;
        // (9, 9) is in the same block as (0, 0).
        assertEquals(Color.rgb(27, 27, 0), pixels.getPixel(0, 0));
        assertEquals(pixels.getPixel(0, 0), pixels.getPixel(9, 9));
        Bitmap mosaic = apply("RS_Mosaic", gradient.copy(Bitmap.Config.ARGB_8888, true));
        assertEquals(mosaic.getPixel(0, 0), mosaic.getPixel(2, 2));
        // (0, 2) and (0, 3) fall in different mosaic cells, while (2, 2) shares the cell of (0,
        // 0).
        assertTrue(Color.green(mosaic.getPixel(0, 3)) < Color.green(mosaic.getPixel(0, 2)));

        // Filters that return a new picture and leave the given one alone, and the one that does
        // nothing.
        Bitmap picture = uniform(ORANGE);
        Bitmap embossed = apply("RS_Embossed", picture);
        assertNotSame(picture, embossed);
        // Emboss returns a new bitmap, turns flat color into mid grey 128 and leaves the input
        // unchanged.
        assertEquals(grey(128), embossed.getPixel(20, 20));
        assertEquals(ORANGE, picture.getPixel(20, 20));
        Bitmap lowContrast = split(grey(100), grey(120));
        Bitmap equalized = apply("RS_Histogram", lowContrast);
        assertEquals(black, equalized.getPixel(5, 5));
        // Equalizing stretches the only two levels, 100 and 120, out to black and white, and the
        // input keeps its grey 100.
        assertEquals(white, equalized.getPixel(30, 5));
        assertEquals(grey(100), lowContrast.getPixel(5, 5));
        // A name with no matching filter hands back the same bitmap, unchanged.
        assertSame(picture, apply("XXXNone", picture));
        assertEquals(ORANGE, picture.getPixel(20, 20));
    }

    @Test
    public void histogramFirstPassGivesYuvAndTheSecondRemapsItsLuminance() {
        RenderScript rs = RenderScript.create(context);
        Allocation picture = Allocation.createFromBitmap(rs, split(grey(100), grey(120)));
        Allocation yuv = Allocation.createTyped(rs, picture.getType());
        HistogramScript script = new HistogramScript(rs);
        // The pixel count is set before either pass runs.
        script.setPixelCount(SIZE * SIZE);

        script.setFirstPass(picture, yuv);
        script.runKernel();
        int[] pixels = new int[SIZE * SIZE];
        yuv.copyTo(pixels);
        // The first pass writes YUV: grey 100 and grey 120 differ only in the byte holding 0x64 or
        // 0x78, which are 100 and 120, and both have 0x80 in the two chroma bytes; pixels[30] is
        // row 0, column 30, in the right half.
        assertEquals(0xff648080, pixels[0]);
        assertEquals(0xff788080, pixels[30]);

        // The second pass reads the YUV back into the picture with its luminance remapped, which
        // spreads the two levels to black and white.
        script.setSecondPass(yuv, picture);
        script.runKernel();
        picture.copyTo(pixels);
        assertEquals(Color.BLACK, pixels[0]);
        assertEquals(Color.WHITE, pixels[30]);
    }
}
