/*
 * Robolectric tests that build an AppHost, optionally with a launch intent, and check several
 * behaviours: MainActivity's startup wiring, its canned method-channel replies, how widget intents
 * reach Dart and the widget preferences, and an edit-text preference summary.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.preference.EditTextPreference;

import com.dorbedor.vpn_client.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The start, the fixed replies, widget intents reaching MainActivity; a bundled preference summary. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startConfiguresTheEngineAndBindsTheService() {
        // A null launch intent means a plain start. The controller must share the activity's
        // channel, and the same channel must be published in the global registry.
        AppHost host = new AppHost(null);
        MainActivity activity = host.activity;
        assertSame(activity.vpnController.channel, activity.flutterChannel);
        assertSame(activity.flutterChannel, FlutterChannelRegistry.channelRef.get());
        assertSame(host.service, activity.vpnController.serviceRef.get());
        assertEquals("disconnected", host.call("getStatus", null).value);
        // Startup must also have started the VPN service, which is checked through the class name
        // of the next started service.
        assertTrue(Shadows.shadowOf(activity).getNextStartedService().getComponent().getClassName().endsWith("DorbedorVpnService"));
    }

    @Test
    public void fixedRepliesAndUnknownMethods() {
        AppHost host = new AppHost(null);
        // These replies are fixed. generateKeyPair answers with an error code, and an unknown name
        // gets notImplemented instead of an error.
        assertEquals(true, host.call("isElevated", null).value);
        assertEquals(false, host.call("pingGateway", null).value);
        assertEquals(false, host.call("restartElevated", null).value);
        assertEquals("WG_PAUSED", host.call("generateKeyPair", null).errorCode);
        assertTrue(host.call("noSuchMethod", null).notImplemented);
    }

    @Test
    public void silentWidgetLaunchDeliversTheActionAndGoesBack() {
        // widget_silent makes the activity pass the action to Dart and then move its task to the
        // back.
        Intent launch = new Intent().putExtra("widget_action", "connect").putExtra("widget_silent", true);
        AppHost host = new AppHost(launch);
        assertEquals("[onWidgetAction:connect]", host.dartCalls.toString());
        assertTrue(Shadows.shadowOf(host.activity).isTaskMovedToBack());
        // The extra is removed once it has been handled, which is what stops a second delivery.
        assertFalse(launch.hasExtra("widget_action"));
        // The widget status takes the in-progress form of the action, so connect gives connecting.
        assertEquals("connecting", WidgetPrefs.prefs(host.activity).getString("status", null));
        assertEquals("connect", WidgetPrefs.prefs(host.activity).getString("pendingAction", null));
    }

    @Test
    public void onNewIntentDeliversTheActionOnceAndConsumesIt() {
        AppHost host = new AppHost(null);
        Intent widget = new Intent().putExtra("widget_action", "disconnect");
        host.activity.onNewIntent(widget);
        // Delivering the same Intent object twice must yield a single Dart call, because the first
        // handling consumes its extra.
        host.activity.onNewIntent(widget);
        assertEquals("[onWidgetAction:disconnect]", host.dartCalls.toString());
        assertEquals("disconnect", host.activity.lastWidgetAction);
        assertEquals("disconnecting", WidgetPrefs.prefs(host.activity).getString("status", null));
    }

    @Test
    public void intentWithoutActionChangesNothing() {
        AppHost host = new AppHost(null);
        // Both a null intent and an intent lacking widget_action must be ignored without changing
        // state or preferences.
        host.activity.handleWidgetAction(null);
        host.activity.handleWidgetAction(new Intent());
        assertNull(host.activity.lastWidgetAction);
        assertNull(WidgetPrefs.prefs(host.activity).getString("pendingAction", null));
        assertTrue(host.dartCalls.isEmpty());
    }

    @Test
    public void textPreferenceSummaryShowsItsText() {
        EditTextPreference preference = new EditTextPreference();
        preference.mContext = RuntimeEnvironment.getApplication();
        // The fields are set directly. With no text, the summary falls back to the app's "Not set"
        // string; once mText is set, it is shown as it is.
        assertEquals("Not set", IpPacketBuilder.INSTANCE.provideSummary(preference));
        preference.mText = "vpn.test";
        assertEquals("vpn.test", IpPacketBuilder.INSTANCE.provideSummary(preference));
    }
}
