/*
 * Holds the suspension state for the registrar's setEncodedStringList, which is the resumed result
 * and a label, and re-enters that method with itself when resumed.
 */
package unnamed;

import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar;

import kotlin.coroutines.Continuation;

public final class StringListContinuation extends BaseContinuation {
    public Object result;
    public int label;
    public final SharedPreferencesAsyncApiRegistrar registrar;

    public StringListContinuation(SharedPreferencesAsyncApiRegistrar sharedPreferencesAsyncApiRegistrar, Continuation continuation) {
        super(continuation);
        this.registrar = sharedPreferencesAsyncApiRegistrar;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label is set before re-entering, and all three other arguments are
        // passed as null, so the call relies on the stored state.
        this.label |= Integer.MIN_VALUE;
        return this.registrar.setEncodedStringList(null, null, null, this);
    }
}
