/*
 * Blurs the picture: filter builds normalized Gaussian weights once from the radius and kernelSize
 * set beforehand, then sums each pixel's weighted neighbours, with edge pixels repeated past the
 * border.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

/**
 * Convolution: a kernelSize x kernelSize Gaussian kernel whose sigma is a quarter of the radius,
 * which softens the picture.
 */
public class ConvolveScript extends FilterScript {
    private float radius;
    private int kernelSize;

    public ConvolveScript(RenderScript renderScript){
        super(renderScript, "convolve");
    }

    /**
     * Slot 3 follows the three that FilterScript binds; filter reads the field copy.
     */
    public synchronized void setRadius(float radius){
        setVar(3, radius);
        this.radius = radius;
    }

    public synchronized void setKernelSize(int kernelSize){
        setVar(4, kernelSize);
        this.kernelSize = kernelSize;
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        // side is always odd, so an even kernelSize such as 4 gives a 5 x 5 kernel centred on the
        // pixel.
        int half = kernelSize / 2, side = 2 * half + 1;
        // With radius 4, sigma is 1, so a direct neighbour weighs exp(-0.5), about 0.61 of the
        // centre, before normalizing.
        float sigma = radius / 4;
        float[] weights = new float[side * side];
        float sum = 0;
        for (int i = 0; i < weights.length; i++) {
            int dx = i % side - half, dy = i / side - half;
            weights[i] = (float) Math.exp(-(dx * dx + dy * dy) / (2 * sigma * sigma));
            sum += weights[i];
        }
        // The weights now add up to 1, so a flat area keeps its color.
        for (int i = 0; i < weights.length; i++) weights[i] /= sum;
        return eachPixel(in, width, height, (x, y, c) -> {
            float r = 0, g = 0, b = 0;
            for (int i = 0; i < weights.length; i++) {
                int near = at(in, width, height, x + i % side - half, y + i / side - half);
                r += weights[i] * Color.red(near);
                g += weights[i] * Color.green(near);
                b += weights[i] * Color.blue(near);
            }
            // Alpha comes from the pixel itself and is not blurred.
            return argb(Color.alpha(c), r, g, b);
        });
    }
}
