/*
 * Each subclass supplies only filter, a function from an input pixel array to an output one, and
 * this class does the plumbing around it. Callers bind the allocations and any parameters through
 * the setters, then call runKernel. The overridden invoke copies the input allocation into ints,
 * runs filter, and copies the result into the output allocation. Most filters build their result
 * with eachPixel and the static sampling, mixing and clamping helpers below.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

/**
 * BlackWhiteFilterScript's pattern shared by the filter scripts: the script is found by its name
 * as a raw resource, the input, output and callback script are bound to slots 0, 1 and 2, and
 * runKernel invokes slot 0, whose exported function, given here in Java, computes every output
 * pixel from the input pixels with the subclass's filter.
 */
public abstract class FilterScript extends ScriptC {
    protected final RenderScript renderScript;
    protected Allocation inputAllocation;
    protected Allocation outputAllocation;
    private Script callbackScript;

    protected FilterScript(RenderScript renderScript, String scriptName){
        // getIdentifier looks up scriptName among the raw resources of the application's own
        // package and returns 0 when none has that name.
        super(renderScript, renderScript.getApplicationContext().getResources(), renderScript.getApplicationContext().getResources().getIdentifier(scriptName, "raw", renderScript.getApplicationContext().getPackageName()));
        this.renderScript = renderScript;
    }

    public void runKernel(){
        invoke(0);
    }

    public synchronized void setInputAllocation(Allocation inputAllocation){
        setVar(0, inputAllocation);
        this.inputAllocation = inputAllocation;
    }

    public synchronized void setOutputAllocation(Allocation outputAllocation) {
        setVar(1, outputAllocation);
        this.outputAllocation = outputAllocation;
    }

    public synchronized void setScript(Script callbackScript){
        setVar(2, callbackScript);
        this.callbackScript = callbackScript;
    }

    /**
     * Runs the Java filter whatever slot is asked for. setInputAllocation and setOutputAllocation
     * must come first, since both fields are read here, and width and height come from the input's
     * type.
     */
    @Override
    protected void invoke(int slot){
        outputAllocation.copyFrom(filter(pixelsOf(inputAllocation), inputAllocation.getType().getX(), inputAllocation.getType().getY()));
    }

    /**
     * Computes the output pixels, ARGB color ints row by row, from the input ones.
     */
    protected abstract int[] filter(int[] in, int width, int height);

    /**
     * The rule that gives one output pixel from the input pixel at (x, y), whose color is c.
     */
    protected interface PixelRule {
        int color(int x, int y, int c);
    }

    protected static int[] eachPixel(int[] in, int width, int height, PixelRule rule){
        // This is a new array, so rules that read neighbours from in always see unfiltered pixels.
        // in must hold width * height pixels row by row.
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) out[y * width + x] = rule.color(x, y, in[y * width + x]);
        }
        return out;
    }

    public static int[] pixelsOf(Allocation allocation){
        int[] pixels = new int[allocation.getType().getX() * allocation.getType().getY()];
        allocation.copyTo(pixels);
        return pixels;
    }

    /**
     * Perceived brightness 0–255 of a color (ITU-R BT.601 weights).
     */
    protected static int luminance(int color){
        // The arithmetic is integer: white gives 255000 / 1000 = 255, and pure red gives 299 * 255
        // / 1000 = 76.
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }

    /**
     * The color with the given alpha and channels, each rounded and held within 0–255.
     */
    protected static int argb(int alpha, float red, float green, float blue){
        return Color.argb(alpha, clamp(red), clamp(green), clamp(blue));
    }

    public static int clamp(float value){
        // Rounding comes first: 255.6 becomes 256 and then 255, and -3.2 becomes -3 and then 0.
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * The color with each channel moved the given share, 0–1, of the way to white.
     */
    protected static int towardWhite(int color, float share){
        // Red 100 moved 0.4 of the way gives 100 + 155 * 0.4 = 162; share 0 keeps the color and 1
        // makes it white.
        return argb(Color.alpha(color), Color.red(color) + (255 - Color.red(color)) * share, Color.green(color) + (255 - Color.green(color)) * share, Color.blue(color) + (255 - Color.blue(color)) * share);
    }

    /**
     * The color with each channel scaled by the factor, below 1 to darken it.
     */
    protected static int shade(int color, float factor){
        return argb(Color.alpha(color), Color.red(color) * factor, Color.green(color) * factor, Color.blue(color) * factor);
    }

    /**
     * How many pixels (x, y) lies from the nearest edge of the picture.
     */
    protected static int edgeDistance(int width, int height, int x, int y){
        // Border pixels give 0; in a 10-wide picture, x = 9 is 0 from the right edge.
        return Math.min(Math.min(x, y), Math.min(width - 1 - x, height - 1 - y));
    }

    /**
     * The pixel at (x, y), with coordinates outside the picture moved to its nearest edge.
     */
    protected static int at(int[] pixels, int width, int height, int x, int y){
        // Clamping repeats the edge pixels outward, so x = -2 reads column 0 and kernels need no
        // bounds checks.
        return pixels[Math.max(0, Math.min(height - 1, y)) * width + Math.max(0, Math.min(width - 1, x))];
    }
}
