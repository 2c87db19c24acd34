/*
 * Pixellates the picture, then darkens the last row and column of each tile to 30 percent.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.support.v8.renderscript.RenderScript;

/**
 * Mosaic: tiles a sixteenth of the shorter side wide, each in its mean color, set in dark grout
 * along each tile's right and bottom edge.
 */
public class MosaicScript extends FilterScript {
    public MosaicScript(RenderScript renderScript){
        super(renderScript, "mosaic");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        // A 320 x 240 picture gives 15-pixel tiles; both passes start cells at 0, so x = 14 and x
        // = 29 are grout.
        int tile = Math.max(4, Math.min(width, height) / 16);
        return eachPixel(PixellateScript.pixellate(in, width, height, tile), width, height, (x, y, c) -> x % tile == tile - 1 || y % tile == tile - 1 ? shade(c, 0.3f) : c);
    }
}
