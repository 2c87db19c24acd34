/*
 * Turns each pixel into the grey of its own luminance and keeps alpha, so pure red, luminance 76,
 * becomes (76, 76, 76).
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Greyscale: every channel takes the pixel's luminance.
 */
public class GreyscaleScript extends FilterScript {
    public GreyscaleScript(RenderScript renderScript){
        super(renderScript, "greyscale");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        return eachPixel(in, width, height, (x, y, c) -> Color.argb(Color.alpha(c), luminance(c), luminance(c), luminance(c)));
    }
}
