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
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = in[y * width + x];
                int step = luminance(at(in, width, height, x - 1, y - 1)) - luminance(at(in, width, height, x + 1, y + 1));
                out[y * width + x] = argb(Color.alpha(c), Color.red(c) + step, Color.green(c) + step, Color.blue(c) + step);
            }
        }
        return out;
    }
}
