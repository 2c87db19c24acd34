/*
 * Scatters pixels so that each output pixel copies an input pixel at most two away on each axis,
 * picked by a hash of its coordinates, so every run gives the same result.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.support.v8.renderscript.RenderScript;

/**
 * Clean glass: a look through textured glass: each pixel is taken from a neighbour up to two
 * pixels away in each direction, chosen by a fixed hash of its position.
 */
public class CleanGlassScript extends FilterScript {
    public CleanGlassScript(RenderScript renderScript){
        super(renderScript, "cleanglass");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        return eachPixel(in, width, height, (x, y, c) -> {
            // Masking the sign bit keeps the hash non-negative, so both offsets lie in -2..2; at()
            // clamps any that leave the picture.
            int hash = ((x * 73856093) ^ (y * 19349663)) & 0x7fffffff;
            return at(in, width, height, x + hash % 5 - 2, y + (hash / 5) % 5 - 2);
        });
    }
}
