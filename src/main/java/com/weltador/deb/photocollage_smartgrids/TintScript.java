/*
 * Makes a monochrome picture in a blue tint from each pixel's luminance and keeps alpha.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Tint: the picture in one cool blue hue, each pixel's luminance scaling the tint color.
 */
public class TintScript extends FilterScript {
    public TintScript(RenderScript renderScript){
        super(renderScript, "tint");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        // White becomes (153, 217, 255), and black stays black.
        return eachPixel(in, width, height, (x, y, c) -> argb(Color.alpha(c), luminance(c) * 0.6f, luminance(c) * 0.85f, luminance(c)));
    }
}
