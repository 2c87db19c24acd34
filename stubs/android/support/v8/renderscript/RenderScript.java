// Stand-in for the RenderScript support library (android.support.v8.renderscript), which no
// registry serves and which runs only on a device's native runtime. No compiled script can run
// here: a script class gives its exported functions in Java, by overriding Script.invoke, and that
// is where each kernel lives. Allocations hold their pixels in memory. The stand-in holds none of
// the app's filters; ScriptIntrinsicBlur, the runtime's own, blurs for real.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private final Context applicationContext;

    private RenderScript(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(context.getApplicationContext());
    }

    public final Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Does nothing here. The library destroys the native context, after which its objects can no
     * longer be used.
     */
    public void destroy() {
    }
}
