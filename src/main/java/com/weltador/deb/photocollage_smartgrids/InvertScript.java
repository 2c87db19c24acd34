/*
 * Makes each pixel's color negative and keeps alpha: 30 becomes 225, and running it twice restores
 * the picture.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Invert: the negative, every channel c turned into 255 - c.
 */
public class InvertScript extends FilterScript {
    public InvertScript(RenderScript renderScript){
        super(renderScript, "invert");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        return eachPixel(in, width, height, (x, y, c) -> Color.argb(Color.alpha(c), 255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c)));
    }
}
