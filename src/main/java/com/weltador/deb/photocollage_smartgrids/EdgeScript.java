/*
 * Replaces each pixel with a grey level measuring how fast luminance changes around it, and keeps
 * its alpha.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Edge detection: the Sobel gradient of the luminance, drawn in grey on black, so flat areas go
 * dark and outlines bright.
 */
public class EdgeScript extends FilterScript {
    public EdgeScript(RenderScript renderScript){
        super(renderScript, "edge");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        return eachPixel(in, width, height, (x, y, c) -> {
            int gx = 0, gy = 0;
            // Each pass adds one row of the horizontal Sobel difference and one column of the
            // vertical one, with the middle counting twice.
            for (int d = -1; d <= 1; d++) {
                int weight = d == 0 ? 2 : 1;
                gx += weight * (luminance(at(in, width, height, x + 1, y + d)) - luminance(at(in, width, height, x - 1, y + d)));
                gy += weight * (luminance(at(in, width, height, x + d, y + 1)) - luminance(at(in, width, height, x + d, y - 1)));
            }
            // A hard black-to-white vertical edge gives gx = (1 + 2 + 1) * 255 = 1020, which
            // clamps to 255; a flat area gives 0.
            int level = clamp((float) Math.sqrt(gx * gx + gy * gy));
            return Color.argb(Color.alpha(c), level, level, level);
        });
    }
}
