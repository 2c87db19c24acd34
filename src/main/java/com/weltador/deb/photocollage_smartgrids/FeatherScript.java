package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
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
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = in[y * width + x];
                float t = Math.min(1f, Math.min(Math.min(x, y), Math.min(width - 1 - x, height - 1 - y)) / (float) feather);
                out[y * width + x] = argb(Color.alpha(c), Color.red(c) * t + 255 * (1 - t), Color.green(c) * t + 255 * (1 - t), Color.blue(c) * t + 255 * (1 - t));
            }
        }
        return out;
    }
}
