/*
 * Moves every pixel 40 percent of the way to white and keeps alpha, so black becomes 102 and white
 * stays 255.
 */
package com.weltador.deb.photocollage_smartgrids;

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
        return eachPixel(in, width, height, (x, y, c) -> towardWhite(c, 0.4f));
    }
}
