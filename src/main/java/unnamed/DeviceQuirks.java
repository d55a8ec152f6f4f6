/*
 * One shared QuirkSettings built from an empty list, created once when the class loads.
 */
package unnamed;

import java.util.ArrayList;

/** The quirks of the device this runs on; none are known here. */
public final class DeviceQuirks {
    public static final QuirkSettings quirks = new QuirkSettings(new ArrayList());
}
