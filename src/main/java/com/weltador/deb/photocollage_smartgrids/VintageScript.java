/*
 * Recolors each pixel with a 3 x 3 matrix over its red, green and blue, and keeps alpha.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Vintage: the classic sepia tone matrix, which turns greys into warm browns.
 */
public class VintageScript extends FilterScript {
    public VintageScript(RenderScript renderScript){
        super(renderScript, "vintage");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        return eachPixel(in, width, height, (x, y, c) -> {
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            // Grey 100 becomes about (135, 120, 94); white overflows in red and green and clamps
            // to 255, while blue gets 239.
            return argb(Color.alpha(c), 0.393f * r + 0.769f * g + 0.189f * b, 0.349f * r + 0.686f * g + 0.168f * b, 0.272f * r + 0.534f * g + 0.131f * b);
        });
    }
}
