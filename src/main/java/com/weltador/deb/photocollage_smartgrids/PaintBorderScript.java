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

    public synchronized void setBorderWidth(float borderWidth){
        setVar(3, borderWidth);
        this.borderWidth = borderWidth;
    }

    public synchronized void setBorderColor(Float3 borderColor){
        setVar(4, borderColor);
        this.borderColor = borderColor;
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = in[y * width + x];
                boolean border = Math.min(Math.min(x, y), Math.min(width - 1 - x, height - 1 - y)) < borderWidth;
                out[y * width + x] = border ? argb(Color.alpha(c), borderColor.x, borderColor.y, borderColor.z) : c;
            }
        }
        return out;
    }
}
