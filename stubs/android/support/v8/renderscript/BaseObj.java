// Part of the RenderScript stand-in (see RenderScript): the base of every RenderScript object.
package android.support.v8.renderscript;

public class BaseObj {
    final RenderScript renderScript;

    BaseObj(RenderScript renderScript) {
        this.renderScript = renderScript;
    }

    /**
     * Frees nothing, unlike the library's destroy.
     */
    public void destroy() {
    }
}
