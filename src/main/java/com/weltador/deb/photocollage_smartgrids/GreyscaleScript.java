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
        int[] out = new int[in.length];
        for (int i = 0; i < in.length; i++) {
            int l = luminance(in[i]);
            out[i] = Color.argb(Color.alpha(in[i]), l, l, l);
        }
        return out;
    }
}
