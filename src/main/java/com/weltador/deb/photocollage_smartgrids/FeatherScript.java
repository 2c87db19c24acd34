/*
 * Blends each pixel toward white according to how close it is to the nearest edge.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.support.v8.renderscript.RenderScript;

/**
 * Feather: within a tenth of the shorter side from the edges the picture fades into white,
 * fully white at the edge itself.
 */
public class FeatherScript extends FilterScript {
    public FeatherScript(RenderScript renderScript){
        super(renderScript, "feather");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        int feather = Math.max(1, Math.min(width, height) / 10);
        // In a 200 x 100 picture feather is 10, so an edge pixel turns white, one 5 pixels in
        // moves half way, and from 10 in nothing changes.
        return eachPixel(in, width, height, (x, y, c) -> towardWhite(c, 1 - Math.min(1f, edgeDistance(width, height, x, y) / (float) feather)));
    }
}
