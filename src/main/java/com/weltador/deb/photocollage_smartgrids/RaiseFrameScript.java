/*
 * Lightens or darkens a band along the edges so the picture looks set in a bevel.
 */
package com.weltador.deb.photocollage_smartgrids;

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
        return eachPixel(in, width, height, (x, y, c) -> {
            // lit is the distance to the top or left edge, and shaded is the distance to the
            // bottom or right edge.
            int lit = Math.min(x, y), shaded = Math.min(width - 1 - x, height - 1 - y);
            if (Math.min(lit, shaded) >= frameWidth) return c;
            // Ties go to the light side, so corners split along the diagonal: in 100 x 100 with
            // frameWidth 10, (95, 3) has lit 3 and shaded 4, so it is lightened.
            return lit <= shaded ? towardWhite(c, 0.5f) : shade(c, 0.5f);
        });
    }
}
