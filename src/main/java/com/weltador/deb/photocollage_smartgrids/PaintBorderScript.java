/*
 * Overwrites the pixels near the edges with a solid color and leaves the rest.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.Float3;
import android.support.v8.renderscript.RenderScript;

/**
 * Paint border: the pixels within borderWidth of any edge are painted in the border color, whose
 * x, y and z are its red, green and blue.
 */
public class PaintBorderScript extends FilterScript {
    private float borderWidth;
    private Float3 borderColor;

    public PaintBorderScript(RenderScript renderScript){
        super(renderScript, "paintborder");
    }

    /**
     * Whole-pixel distances are compared with this float, so 2.5 paints the outer three rings, at
     * distances 0, 1 and 2.
     */
    public synchronized void setBorderWidth(float borderWidth){
        setVar(3, borderWidth);
        this.borderWidth = borderWidth;
    }

    /**
     * Must be set before runKernel, because filter reads its components; they are clamped to
     * 0..255, so they belong on that scale.
     */
    public synchronized void setBorderColor(Float3 borderColor){
        setVar(4, borderColor);
        this.borderColor = borderColor;
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        return eachPixel(in, width, height, (x, y, c) -> edgeDistance(width, height, x, y) < borderWidth ? argb(Color.alpha(c), borderColor.x, borderColor.y, borderColor.z) : c);
    }
}
