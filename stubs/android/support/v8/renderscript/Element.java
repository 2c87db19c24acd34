// Part of the RenderScript stand-in (see RenderScript): the kind of one cell of an allocation or
// script variable.
package android.support.v8.renderscript;

public class Element extends BaseObj {
    final String kind;

    private Element(RenderScript renderScript, String kind) {
        super(renderScript);
        this.kind = kind;
    }

    /** Four unsigned 8-bit channels, as in an ARGB_8888 bitmap's pixel. */
    public static Element U8_4(RenderScript renderScript) {
        // Builds a new Element on each call, whereas the library returns one cached per
        // RenderScript.
        return new Element(renderScript, "U8_4");
    }

    public static Element ALLOCATION(RenderScript renderScript) {
        return new Element(renderScript, "ALLOCATION");
    }

    public static Element SCRIPT(RenderScript renderScript) {
        return new Element(renderScript, "SCRIPT");
    }
}
