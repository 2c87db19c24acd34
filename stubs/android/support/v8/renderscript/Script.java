// Part of the RenderScript stand-in (see RenderScript): a script's variable slots and its
// exported functions.
package android.support.v8.renderscript;

import java.util.HashMap;
import java.util.Map;

public class Script extends BaseObj {
    private final Map<Integer, Object> vars = new HashMap<Integer, Object>();

    Script(RenderScript renderScript) {
        super(renderScript);
    }

    /** Binds a value (an allocation, a script, a number or a vector) to the variable slot. */
    protected void setVar(int index, Object value) {
        vars.put(index, value);
    }

    /** Runs the exported function at the slot: a script class gives it in Java. */
    protected void invoke(int slot) {
        // Throws unless overridden, whereas the library runs the script's compiled function.
        throw new UnsupportedOperationException("No exported function at slot " + slot);
    }
}
