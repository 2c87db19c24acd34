// Part of the RenderScript stand-in (see RenderScript): an allocation's element and 2D size.
package android.support.v8.renderscript;

public class Type extends BaseObj {
    private final Element element;
    private final int x, y;

    Type(RenderScript renderScript, Element element, int x, int y) {
        super(renderScript);
        this.element = element;
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
