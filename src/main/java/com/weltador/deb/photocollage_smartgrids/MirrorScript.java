/*
 * Rebuilds each pixel from its mirror position, so one half of the picture replaces the other.
 */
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
        // In a 10-wide picture x = 7 reads x = 2. An unset mode is 0, so it mirrors top onto
        // bottom.
        return eachPixel(in, width, height, (x, y, c) -> mode == 1 ? in[y * width + Math.min(x, width - 1 - x)] : in[Math.min(y, height - 1 - y) * width + x]);
    }
}
