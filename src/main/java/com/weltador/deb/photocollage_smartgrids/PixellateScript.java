/*
 * Averages the picture over a grid of square cells. filter hands the set cellSize to the static
 * pixellate, which MosaicScript also calls.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

import java.util.Arrays;

/**
 * Pixellate: square cells of cellSize pixels, each filled with its mean color.
 */
public class PixellateScript extends FilterScript {
    private int cellSize;

    public PixellateScript(RenderScript renderScript){
        super(renderScript, "pixellate");
    }

    public synchronized void setCellSize(int cellSize){
        setVar(3, cellSize);
        this.cellSize = cellSize;
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        return pixellate(in, width, height, cellSize);
    }

    /**
     * cellSize must be at least 1, because the loops step by it.
     */
    static int[] pixellate(int[] in, int width, int height, int cellSize){
        int[] out = new int[in.length];
        for (int top = 0; top < height; top += cellSize) {
            for (int left = 0; left < width; left += cellSize) {
                // Cells start at the top left, and the last ones are cut at the edges, so a
                // 10-wide picture with cells of 4 has columns 0-3, 4-7 and 8-9.
                int bottom = Math.min(height, top + cellSize), right = Math.min(width, left + cellSize);
                // n is the cell's real area, so cut cells still average correctly.
                float a = 0, r = 0, g = 0, b = 0, n = (bottom - top) * (right - left);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int c = in[y * width + x];
                        a += Color.alpha(c);
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                    }
                }
                // Unlike most of the filters here, this one averages alpha as well.
                int mean = argb(clamp(a / n), r / n, g / n, b / n);
                // Each row of the cell gets the mean in a single fill.
                for (int y = top; y < bottom; y++) Arrays.fill(out, y * width + left, y * width + right, mean);
            }
        }
        return out;
    }
}
