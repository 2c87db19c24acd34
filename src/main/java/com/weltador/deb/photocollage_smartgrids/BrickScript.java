/*
 * Darkens the pixels that fall on a brick-wall grid of mortar lines and keeps the others, judging
 * each pixel by its position alone.
 */
package com.weltador.deb.photocollage_smartgrids;

import android.support.v8.renderscript.RenderScript;

/**
 * Brick: lays a wall of bricks over the picture: mortar lines, darkened, run between rows of
 * bricks a tenth of the shorter side high and twice as wide, every other row offset by half a brick.
 */
public class BrickScript extends FilterScript {
    public BrickScript(RenderScript renderScript){
        super(renderScript, "brick");
    }

    @Override
    protected int[] filter(int[] in, int width, int height){
        // A 300 x 200 picture gives bricks 20 high and 40 wide with mortar 3 thick; the floors of
        // 4 and 1 keep tiny pictures patterned.
        int brickHeight = Math.max(4, Math.min(width, height) / 10), brickWidth = 2 * brickHeight;
        int mortar = Math.max(1, brickHeight / 6);
        return eachPixel(in, width, height, (x, y, c) -> {
            // With those sizes, odd rows such as y 20 to 39 shift their vertical joints by 20
            // pixels.
            int offset = (y / brickHeight) % 2 == 1 ? brickWidth / 2 : 0;
            boolean joint = y % brickHeight < mortar || (x + offset) % brickWidth < mortar;
            return joint ? shade(c, 0.35f) : c;
        });
    }
}
