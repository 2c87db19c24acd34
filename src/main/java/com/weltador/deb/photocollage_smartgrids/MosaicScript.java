package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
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
        int tile = Math.max(4, Math.min(width, height) / 16);
        int[] out = PixellateScript.pixellate(in, width, height, tile);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x % tile == tile - 1 || y % tile == tile - 1) {
                    int c = out[y * width + x];
                    out[y * width + x] = argb(Color.alpha(c), Color.red(c) * 0.3f, Color.green(c) * 0.3f, Color.blue(c) * 0.3f);
                }
            }
        }
        return out;
    }
}
