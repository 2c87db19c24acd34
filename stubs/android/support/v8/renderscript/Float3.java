// Part of the RenderScript stand-in (see RenderScript): a vector of three floats.
package android.support.v8.renderscript;

public class Float3 {
    public float x, y, z;

    public Float3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
