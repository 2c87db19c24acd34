// Part of the RenderScript stand-in (see RenderScript): the runtime's own Gaussian blur, done for
// real in Java, each channel blurred across rows and then columns, edges clamped.
package android.support.v8.renderscript;

import android.graphics.Color;

public class ScriptIntrinsicBlur extends Script {
    private float radius = 5.0f;
    private Allocation input;

    private ScriptIntrinsicBlur(RenderScript renderScript) {
        super(renderScript);
    }

    public static ScriptIntrinsicBlur create(RenderScript renderScript, Element element) {
        // The element is ignored here. The library throws for any element other than U8_4 or U8.
        return new ScriptIntrinsicBlur(renderScript);
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        int width = input.getType().getX(), height = input.getType().getY();
        int reach = (int) Math.ceil(radius);
        float sigma = radius / 2.5f;
        float[] weights = new float[2 * reach + 1];
        float sum = 0;
        for (int i = -reach; i <= reach; i++) {
            weights[i + reach] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += weights[i + reach];
        }
        for (int i = 0; i < weights.length; i++) weights[i] /= sum;
        int[] pixels = new int[width * height];
        input.copyTo(pixels);
        pixels = pass(pixels, width, height, weights, reach, 1, 0);
        output.copyFrom(pass(pixels, width, height, weights, reach, 0, 1));
    }

    private static int[] pass(int[] in, int width, int height, float[] weights, int reach, int dx, int dy) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int i = -reach; i <= reach; i++) {
                    int sx = Math.min(width - 1, Math.max(0, x + i * dx));
                    int sy = Math.min(height - 1, Math.max(0, y + i * dy));
                    int c = in[sy * width + sx];
                    float w = weights[i + reach];
                    a += w * Color.alpha(c);
                    r += w * Color.red(c);
                    g += w * Color.green(c);
                    b += w * Color.blue(c);
                }
                out[y * width + x] = Color.argb(Math.round(a), Math.round(r), Math.round(g), Math.round(b));
            }
        }
        return out;
    }
}
