package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Raised frame: a bevel frameWidth pixels wide: the bands along the top and left edges are
 * lightened halfway to white, those along the bottom and right darkened to half, as if lit from the top left.
 */
public class RaiseFrameScript extends FilterScript {
    private int frameWidth;

    public RaiseFrameScript(RenderScript renderScript){
        super(renderScript, "raiseframe");
    }

    public synchronized void setFrameWidth(int frameWidth){
        setVar(3, frameWidth);
        this.frameWidth = frameWidth;
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = in[y * width + x];
                int lit = Math.min(x, y), shaded = Math.min(width - 1 - x, height - 1 - y);
                if (Math.min(lit, shaded) >= frameWidth) out[y * width + x] = c;
                else if (lit <= shaded) out[y * width + x] = argb(Color.alpha(c), (Color.red(c) + 255) / 2f, (Color.green(c) + 255) / 2f, (Color.blue(c) + 255) / 2f);
                else out[y * width + x] = argb(Color.alpha(c), Color.red(c) / 2f, Color.green(c) / 2f, Color.blue(c) / 2f);
            }
        }
        return out;
    }
}
