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
        int half = kernelSize / 2;
        float sigma = radius / 4;
        float[] weights = new float[(2 * half + 1) * (2 * half + 1)];
        float sum = 0;
        for (int dy = -half; dy <= half; dy++) {
            for (int dx = -half; dx <= half; dx++) {
                weights[(dy + half) * (2 * half + 1) + dx + half] = (float) Math.exp(-(dx * dx + dy * dy) / (2 * sigma * sigma));
                sum += weights[(dy + half) * (2 * half + 1) + dx + half];
            }
        }
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float r = 0, g = 0, b = 0;
                for (int dy = -half; dy <= half; dy++) {
                    for (int dx = -half; dx <= half; dx++) {
                        int c = at(in, width, height, x + dx, y + dy);
                        float w = weights[(dy + half) * (2 * half + 1) + dx + half] / sum;
                        r += w * Color.red(c);
                        g += w * Color.green(c);
                        b += w * Color.blue(c);
                    }
                }
                out[y * width + x] = argb(Color.alpha(in[y * width + x]), r, g, b);
            }
        }
        return out;
    }
}
