package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Vintage: the classic sepia tone matrix, which turns greys into warm browns.
 */
public class VintageScript extends FilterScript {
    public VintageScript(RenderScript renderScript){
        super(renderScript, "vintage");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        int[] out = new int[in.length];
        for (int i = 0; i < in.length; i++) {
            int r = Color.red(in[i]), g = Color.green(in[i]), b = Color.blue(in[i]);
            out[i] = argb(Color.alpha(in[i]), 0.393f * r + 0.769f * g + 0.189f * b, 0.349f * r + 0.686f * g + 0.168f * b, 0.272f * r + 0.534f * g + 0.131f * b);
        }
        return out;
    }
}
