package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Mist: a white haze over the whole picture, each channel mixed 40 percent with white, which lifts
 * the darks and lowers the contrast.
 */
public class MistScript extends FilterScript {
    public MistScript(RenderScript renderScript){
        super(renderScript, "mist");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        int[] out = new int[in.length];
        for (int i = 0; i < in.length; i++) {
            int c = in[i];
            out[i] = argb(Color.alpha(c), Color.red(c) * 0.6f + 102, Color.green(c) * 0.6f + 102, Color.blue(c) * 0.6f + 102);
        }
        return out;
    }
}
