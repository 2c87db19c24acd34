package com.weltador.deb.photocollage_smartgrids.scripts;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

import com.weltador.deb.photocollage_smartgrids.FilterScript;

/**
 * Emboss: a grey relief: mid grey plus the luminance step from the lower-right to the upper-left
 * neighbour, so flat areas go grey and edges light or dark.
 */
public class EmbossScript extends FilterScript {
    public EmbossScript(RenderScript renderScript){
        super(renderScript, "emboss");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int level = clamp(128 + luminance(at(in, width, height, x - 1, y - 1)) - luminance(at(in, width, height, x + 1, y + 1)));
                out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]), level, level, level);
            }
        }
        return out;
    }
}
