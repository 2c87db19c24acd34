/*
 * Posterizes each pixel on its own, rounding every color channel to a multiple of 85 and keeping
 * alpha.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Color quantize: each channel rounded to the nearest of four levels, 0, 85, 170 and 255.
 */
public class ColorQuantizeScript extends FilterScript {
    public ColorQuantizeScript(RenderScript renderScript){
        super(renderScript, "colorquantize");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        // For example, 100 / 85 rounds to 1, giving 85, and 128 / 85 rounds to 2, giving 170.
        return eachPixel(in, width, height, (x, y, c) -> Color.argb(Color.alpha(c), Math.round(Color.red(c) / 85f) * 85, Math.round(Color.green(c) / 85f) * 85, Math.round(Color.blue(c) / 85f) * 85));
    }
}
