/*
 * Replaces each pixel with the averaged color of the brightness band that is most common in its 7
 * x 7 neighbourhood.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

import java.util.Arrays;

/**
 * Oil paint: each pixel takes the mean color of the most common of 20 brightness levels among
 * its neighbours within 3 pixels, so fine detail flattens into strokes of even color.
 */
public class OilPaintScript extends FilterScript {
    public OilPaintScript(RenderScript renderScript){
        super(renderScript, "oilpaint");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        int radius = 3, levels = 20;
        // The bins are allocated once per run and cleared for each pixel, which works because
        // eachPixel calls the rule for one pixel at a time.
        int[] count = new int[levels], red = new int[levels], green = new int[levels], blue = new int[levels];
        return eachPixel(in, width, height, (x, y, c) -> {
            Arrays.fill(count, 0);
            Arrays.fill(red, 0);
            Arrays.fill(green, 0);
            Arrays.fill(blue, 0);
            int best = 0;
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    int near = at(in, width, height, x + dx, y + dy);
                    // Luminance 0 to 255 maps to bands 0 to 19, since 255 * 20 / 256 is 19.
                    int level = luminance(near) * levels / 256;
                    count[level]++;
                    red[level] += Color.red(near);
                    green[level] += Color.green(near);
                    blue[level] += Color.blue(near);
                    // The strict comparison keeps the band that first reached the top count when
                    // two bands tie.
                    if (count[level] > count[best]) best = level;
                }
            }
            // n is never 0: the first sample's band gets count 1 and becomes best, unless it is
            // band 0, which is best already.
            float n = count[best];
            return argb(Color.alpha(c), red[best] / n, green[best] / n, blue[best] / n);
        });
    }
}
