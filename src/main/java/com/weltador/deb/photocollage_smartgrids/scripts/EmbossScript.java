/*
 * Turns the picture into a grey relief computed from each pixel's diagonal neighbours, and keeps
 * alpha.
 */
package com.weltador.deb.photocollage_smartgrids.scripts;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

import com.weltador.deb.photocollage_smartgrids.FilterScript;

/**
 * Emboss: a grey relief: mid grey plus the luminance step from the lower-right to the upper-left
 * neighbour, so flat areas go grey and edges light or dark.
 */
public class EmbossScript extends FilterScript {
    public EmbossScript(RenderScript renderScript){
        super(renderScript, "emboss");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        return eachPixel(in, width, height, (x, y, c) -> {
            // Upper-left luminance 200 and lower-right 100 give 128 + 100 = 228; clamp keeps large
            // steps within 0..255.
            int level = clamp(128 + luminance(at(in, width, height, x - 1, y - 1)) - luminance(at(in, width, height, x + 1, y + 1)));
            return Color.argb(Color.alpha(c), level, level, level);
        });
    }
}
