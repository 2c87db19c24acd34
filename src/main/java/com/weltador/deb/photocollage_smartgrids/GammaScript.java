/*
 * Applies a power curve to every color channel through a lookup table and keeps alpha.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Gamma correction: each channel c becomes 255 · (c / 255)^(gamma / 100), so a gamma under 100
 * brightens the mid tones and one over 100 darkens them; black and white stay.
 */
public class GammaScript extends FilterScript {
    private float gamma;

    public GammaScript(RenderScript renderScript){
        super(renderScript, "gamma");
    }

    public synchronized void setGamma(float gamma){
        setVar(3, gamma);
        this.gamma = gamma;
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        int[] curve = new int[256];
        // The table is built once per run, so pow is called 256 times rather than once per pixel;
        // gamma 50 maps 64 to about 128.
        for (int c = 0; c < 256; c++) curve[c] = clamp((float) (255 * Math.pow(c / 255.0, gamma / 100.0)));
        return eachPixel(in, width, height, (x, y, c) -> Color.argb(Color.alpha(c), curve[Color.red(c)], curve[Color.green(c)], curve[Color.blue(c)]));
    }
}
