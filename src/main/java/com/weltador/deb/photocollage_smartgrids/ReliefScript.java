/*
 * Adds to each pixel's channels the luminance difference across its diagonal neighbours.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Relief: the picture keeps its colors and gains the luminance step from its lower-right to its
 * upper-left neighbour, so edges stand out lit from the top left.
 */
public class ReliefScript extends FilterScript {
    public ReliefScript(RenderScript renderScript){
        super(renderScript, "relief");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        return eachPixel(in, width, height, (x, y, c) -> {
            // Upper-left 200 and lower-right 100 give step 100; flat areas give 0 and stay
            // unchanged, and argb clamps the sums.
            int step = luminance(at(in, width, height, x - 1, y - 1)) - luminance(at(in, width, height, x + 1, y + 1));
            return argb(Color.alpha(c), Color.red(c) + step, Color.green(c) + step, Color.blue(c) + step);
        });
    }
}
