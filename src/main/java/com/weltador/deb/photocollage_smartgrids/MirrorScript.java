package com.weltador.deb.photocollage_smartgrids;

import android.support.v8.renderscript.RenderScript;

/**
 * Mirror: mode 1 reflects the left half onto the right half; any other mode reflects the top half
 * onto the bottom half.
 */
public class MirrorScript extends FilterScript {
    private int mode;

    public MirrorScript(RenderScript renderScript){
        super(renderScript, "mirror");
    }

    public synchronized void setMode(int mode){
        setVar(3, mode);
        this.mode = mode;
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sx = mode == 1 ? Math.min(x, width - 1 - x) : x;
                int sy = mode == 1 ? y : Math.min(y, height - 1 - y);
                out[y * width + x] = in[sy * width + sx];
            }
        }
        return out;
    }
}
