/*
 * Turns an image into pure black and white: each pixel becomes white or black depending on its
 * luminance, and its alpha is kept. The three setters bind the input allocation, output allocation
 * and callback script to script slots 0, 1 and 2, and also keep Java copies of them. runKernel
 * invokes slot 0, and the override reads the input pixels and writes the thresholded result to the
 * output. Both allocations must be set before runKernel, because invoke reads both fields.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class BlackWhiteFilterScript extends ScriptC{
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    private Script callbackScript;
    private Element allocationElement;
    private Element pixelElement;
    private Element scriptElement;

    public BlackWhiteFilterScript(RenderScript renderScript){
        // Looks up the compiled script by the raw resource name "blackwhitefilter" in the app's
        // own package; getIdentifier returns 0 when no such resource exists.
        this(renderScript,renderScript.getApplicationContext().getResources(),renderScript.getApplicationContext().getResources().getIdentifier("blackwhitefilter", "raw", renderScript.getApplicationContext().getPackageName()));
    }

    public BlackWhiteFilterScript(RenderScript renderScript,Resources resources,int resourcesId){
        super(renderScript, resources, resourcesId);
        this.allocationElement = Element.ALLOCATION(renderScript);
        this.scriptElement = Element.SCRIPT(renderScript);
        this.pixelElement = Element.U8_4(renderScript);
    }

    public void runKernel(){
        invoke(0);
    }

    @Override
    protected void invoke(int slot){
        // The exported function at slot 0, given in Java: each pixel turns white or black by
        // whether its luminance reaches mid grey.
        int[] pixels = FilterScript.pixelsOf(inputAllocation);
        for (int i = 0; i < pixels.length; i++) {
            // Threshold example: a pixel with luminance 127 becomes 0 (black) and one with 128
            // becomes 255 (white), and its original alpha channel is carried over unchanged.
            int level = FilterScript.luminance(pixels[i]) >= 128 ? 255 : 0;
            pixels[i] = FilterScript.argb(Color.alpha(pixels[i]), level, level, level);
        }
        // copyFrom writes the whole array, so the output allocation must hold the same number of
        // pixels as the input.
        outputAllocation.copyFrom(pixels);
    }

    /**
     * Synchronized, so the script binding and the Java field are updated together when calls come
     * from different threads.
     */
    public synchronized void setInputAllocation(Allocation inputAllocation){
        setVar(0, inputAllocation);
        this.inputAllocation = inputAllocation;
    }

    public synchronized void setScript(Script callbackScript){
        setVar(2, callbackScript);
        this.callbackScript = callbackScript;
    }

    public synchronized void setOutputAllocation(Allocation outputAllocation) {
        setVar(1, outputAllocation);
        this.outputAllocation = outputAllocation;
    }
}
