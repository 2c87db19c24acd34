/*
 * Blurs the input allocation on the RenderScript side, then blends the blur back in Java with a
 * screen blend, channel by channel.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

/**
 * Soft glow: the picture is blurred into the glow allocation, then screened over itself, so light
 * areas bleed softly into their surroundings and nothing gets darker.
 */
public class SoftGlowScript extends FilterScript {
    private Allocation glowAllocation;

    public SoftGlowScript(RenderScript renderScript){
        super(renderScript, "softglow");
    }

    /**
     * Must be set before runKernel and match the input's size, because filter writes the blur here
     * and indexes it like the input.
     */
    public synchronized void setGlowAllocation(Allocation glowAllocation){
        setVar(3, glowAllocation);
        this.glowAllocation = glowAllocation;
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        // A new blur is created on every run; U8_4 means four 8-bit channels per pixel.
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blur.setRadius(8.0f);
        blur.setInput(inputAllocation);
        blur.forEach(glowAllocation);
        int[] glow = pixelsOf(glowAllocation);
        return eachPixel(in, width, height, (x, y, c) -> {
            int g = glow[y * width + x];
            return argb(Color.alpha(c), screen(Color.red(c), Color.red(g)), screen(Color.green(c), Color.green(g)), screen(Color.blue(c), Color.blue(g)));
        });
    }

    private static float screen(int a, int b){
        // 100 over 100 gives 255 - 155 * 155 / 255, about 161. The result is never below either
        // input, 0 leaves the other value as it is, and 255 gives 255.
        return 255 - (255 - a) * (255 - b) / 255f;
    }
}
