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
        int[] out = new int[in.length];
        for (int i = 0; i < in.length; i++) {
            int c = in[i];
            out[i] = Color.argb(Color.alpha(c), 255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c));
        }
        return out;
    }
}
