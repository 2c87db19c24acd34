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
        int[] out = new int[in.length];
        for (int i = 0; i < in.length; i++) {
            int l = luminance(in[i]);
            out[i] = argb(Color.alpha(in[i]), l * 0.6f, l * 0.85f, l);
        }
        return out;
    }
}
