/*
 * Equalizes brightness across two runKernel calls on the same instance, which share the remap
 * table. Pass 1 packs each pixel as Y, U and V in its red, green and blue bytes, writes that to
 * its output and fills remap. Pass 2 reads pixels packed that way, remaps Y and converts back to
 * RGB. invoke picks the pass by whether setSecondPass has been called, so setPixelCount and
 * setFirstPass must come before the first run and setSecondPass before the second.
 */
package com.weltador.deb.photocollage_smartgrids.scripts;

import android.graphics.Color;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

import com.weltador.deb.photocollage_smartgrids.FilterScript;

/**
 * Histogram equalization of the luminance, in two passes. Pass 1 (runKernel after setFirstPass)
 * turns each pixel into YUV, counts the histogram of Y and builds the remap table from its
 * cumulative counts over the pixel count. Pass 2 (runKernel after setSecondPass) remaps Y, which
 * spreads the picture's brightness over the whole range, and turns YUV back into RGB.
 */
public class HistogramScript extends ScriptC {
    private int pixelCount;
    private Allocation firstInput, firstOutput, secondInput, secondOutput;
    /**
     * Filled by pass 1 and read by pass 2; until pass 1 runs it holds only zeros.
     */
    private final int[] remap = new int[256];

    public HistogramScript(RenderScript renderScript){
        super(renderScript, renderScript.getApplicationContext().getResources(), renderScript.getApplicationContext().getResources().getIdentifier("histogram", "raw", renderScript.getApplicationContext().getPackageName()));
    }

    /**
     * Must equal the number of pixels in pass 1's input, because the remap divides by it.
     */
    public synchronized void setPixelCount(int pixelCount){
        setVar(0, pixelCount);
        this.pixelCount = pixelCount;
    }

    public synchronized void setFirstPass(Allocation input, Allocation output){
        setVar(1, input);
        setVar(2, output);
        this.firstInput = input;
        this.firstOutput = output;
    }

    public void runKernel(){
        invoke(0);
    }

    /**
     * Binds pass 2's allocations: from then on runKernel runs pass 2, whose output holds the
     * equalized picture.
     */
    public synchronized void setSecondPass(Allocation input, Allocation output){
        setVar(3, input);
        setVar(4, output);
        this.secondInput = input;
        this.secondOutput = output;
    }

    @Override
    protected void invoke(int slot){
        // Once pass 2 is bound, every later run repeats pass 2.
        if (secondOutput != null) {
            int[] pixels = FilterScript.pixelsOf(secondInput);
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                // Y sits in the red byte, and U and V in green and blue, each offset by 128.
                float y = remap[(c >> 16) & 0xff], u = ((c >> 8) & 0xff) - 128, v = (c & 0xff) - 128;
                pixels[i] = Color.argb(c >>> 24, FilterScript.clamp(y + 1.402f * v), FilterScript.clamp(y - 0.344f * u - 0.714f * v), FilterScript.clamp(y + 1.772f * u));
            }
            secondOutput.copyFrom(pixels);
            return;
        }
        int[] pixels = FilterScript.pixelsOf(firstInput);
        int[] histogram = new int[256];
        for (int i = 0; i < pixels.length; i++) {
            int r = Color.red(pixels[i]), g = Color.green(pixels[i]), b = Color.blue(pixels[i]);
            int y = FilterScript.clamp(0.299f * r + 0.587f * g + 0.114f * b);
            int u = FilterScript.clamp(-0.169f * r - 0.331f * g + 0.5f * b + 128);
            int v = FilterScript.clamp(0.5f * r - 0.419f * g - 0.081f * b + 128);
            histogram[y]++;
            // Alpha keeps its place in the top byte.
            pixels[i] = (Color.alpha(pixels[i]) << 24) | (y << 16) | (u << 8) | v;
        }
        firstOutput.copyFrom(pixels);
        // The darkest level present maps to 0 and the brightest to 255; a picture of one level
        // keeps it.
        int cumulative = 0, lowest = -1;
        for (int level = 0; level < 256; level++) {
            cumulative += histogram[level];
            // lowest holds the cumulative count at the first level that has any pixels.
            if (lowest < 0 && cumulative > 0) lowest = cumulative;
            // With 4 pixels at levels 10, 10, 20 and 30, lowest is 2, so 10 maps to 0, 20 to (3 -
            // 2) * 255 / 2 = 127.5, rounded to 128, and 30 to 255; levels below 10 clamp to 0.
            remap[level] = pixelCount > lowest ? FilterScript.clamp((cumulative - lowest) * 255f / (pixelCount - lowest)) : level;
        }
    }
}
