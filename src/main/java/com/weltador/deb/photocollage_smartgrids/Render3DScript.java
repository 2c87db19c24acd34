/*
 * Takes each pixel's channels from two horizontally shifted samples of the picture and keeps
 * alpha.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * 3D: a red-cyan anaglyph: the red channel comes from depth percent of size pixels to the left,
 * green and blue from as far to the right, so outlines split into red and cyan fringes.
 */
public class Render3DScript extends FilterScript {
    private float depth;
    private int size;

    public Render3DScript(RenderScript renderScript){
        super(renderScript, "render3d");
    }

    public synchronized void setDepth(float depth){
        setVar(3, depth);
        this.depth = depth;
    }

    public synchronized void setSize(int size){
        setVar(4, size);
        this.size = size;
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        // size 400 and depth 2 give 400 * 2 / 100 = 8; the floor of 1 means depth 0 still shifts
        // by one pixel.
        int shift = Math.max(1, Math.round(size * depth / 100));
        // at() clamps, so near the sides the shifted samples repeat the edge column.
        return eachPixel(in, width, height, (x, y, c) -> Color.argb(Color.alpha(c), Color.red(at(in, width, height, x - shift, y)), Color.green(at(in, width, height, x + shift, y)), Color.blue(at(in, width, height, x + shift, y))));
    }
}
