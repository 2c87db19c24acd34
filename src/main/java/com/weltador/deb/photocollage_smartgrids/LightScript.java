/*
 * Brightens pixels with a glow that peaks at the centre and falls off linearly with distance.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Light: a spot of light on the centre: up to 160 is added to each channel, fading to nothing at
 * half the shorter side from the centre.
 */
public class LightScript extends FilterScript {
    public LightScript(RenderScript renderScript){
        super(renderScript, "light");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        float cx = (width - 1) / 2f, cy = (height - 1) / 2f, reach = Math.min(width, height) / 2f;
        return eachPixel(in, width, height, (x, y, c) -> {
            // A quarter of reach from the centre the added light is 160 * 0.75 = 120; argb clamps,
            // so channels stop at 255.
            float light = 160 * Math.max(0, 1 - (float) Math.hypot(x - cx, y - cy) / reach);
            return argb(Color.alpha(c), Color.red(c) + light, Color.green(c) + light, Color.blue(c) + light);
        });
    }
}
