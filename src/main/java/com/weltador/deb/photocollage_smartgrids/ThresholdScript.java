/*
 * Turns every channel fully on or off at a single cut-off and keeps alpha.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Thresholds each channel: a channel reaching 255 / threshold turns full, any other turns off,
 * so the picture is left in at most eight pure colors.
 */
public class ThresholdScript extends FilterScript {
    private float threshold;

    public ThresholdScript(RenderScript renderScript){
        super(renderScript, "threshold");
    }

    public synchronized void setThreshold(float threshold){
        setVar(3, threshold);
        this.threshold = threshold;
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        // threshold 2 gives 255 / 2 = 127.5, which rounds to 128, so 127 turns off and 128 turns
        // full.
        int level = Math.round(255 / threshold);
        return eachPixel(in, width, height, (x, y, c) -> Color.argb(Color.alpha(c), Color.red(c) >= level ? 255 : 0, Color.green(c) >= level ? 255 : 0, Color.blue(c) >= level ? 255 : 0));
    }
}
