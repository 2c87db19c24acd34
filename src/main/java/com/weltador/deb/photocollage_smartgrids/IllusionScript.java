/*
 * Twists the picture around its centre by rotating sample positions, most at the centre and not at
 * all from the inscribed circle outward.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.support.v8.renderscript.RenderScript;

/**
 * Illusion: a swirl around the centre: a pixel at distance r inside the inscribed circle of
 * radius R is taken from its position turned by amount degrees times (1 - r / R).
 */
public class IllusionScript extends FilterScript {
    private float amount;

    public IllusionScript(RenderScript renderScript){
        super(renderScript, "illusion");
    }

    public synchronized void setAmount(float amount){
        setVar(3, amount);
        this.amount = amount;
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        // For a 101 x 101 picture the centre is (50, 50) and reach is 50.5.
        float cx = (width - 1) / 2f, cy = (height - 1) / 2f, reach = Math.min(width, height) / 2f;
        return eachPixel(in, width, height, (x, y, c) -> {
            float dx = x - cx, dy = y - cy;
            float r = (float) Math.sqrt(dx * dx + dy * dy);
            // With amount 90, a pixel half way out turns 45 degrees; outside the circle the angle
            // is 0 and the pixel samples itself.
            double angle = r < reach ? Math.toRadians(amount) * (1 - r / reach) : 0;
            int sx = Math.round((float) (cx + dx * Math.cos(angle) - dy * Math.sin(angle)));
            int sy = Math.round((float) (cy + dx * Math.sin(angle) + dy * Math.cos(angle)));
            // Rounding picks the nearest source pixel, and at() clamps any that fall outside.
            return at(in, width, height, sx, sy);
        });
    }
}
