// Stand-in for io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApiRegistrar (Flutter shared_preferences plugin, an AAR not on Maven's class path): called members only.
package io.flutter.plugins.sharedpreferences;

import kotlin.coroutines.Continuation;

public interface SharedPreferencesAsyncApiRegistrar {
    Object setEncodedStringList(String key, String value, Object options, Continuation continuation);
}
