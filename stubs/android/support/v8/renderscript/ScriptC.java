// Part of the RenderScript stand-in (see RenderScript): a script found by its resource id, whose
// exported functions its subclass gives in Java.
package android.support.v8.renderscript;

import android.content.res.Resources;

public class ScriptC extends Script {
    protected ScriptC(RenderScript renderScript, Resources resources, int resourceId) {
        // The resource is ignored here; the library loads the script from it.
        super(renderScript);
    }
}
