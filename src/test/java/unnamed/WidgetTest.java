/*
 * Robolectric tests of the home-screen widget. Before each test, placeWidget creates one widget
 * and clears FlutterChannelRegistry.channelRef, so a live channel exists only when a test builds
 * an AppHost. Tests write status fields to the "dorbedor_widget" preferences and then run
 * WidgetUpdater.updateAll, the receiver's intents or the provider's onDisabled. They check the
 * result through the views the shadow widget manager holds, the preferences and the shadow alarm
 * manager.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbedor.vpn_client.DorbedorAppWidgetProvider;
import com.dorbedor.vpn_client.MainActivity;
import com.dorbedor.vpn_client.R;
import com.dorbedor.vpn_client.WidgetActionReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget, its button, its tick. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    Application app;
    ShadowAppWidgetManager widgets;
    int widgetId;

    @Before
    public void placeWidget() {
        app = RuntimeEnvironment.getApplication();
        // Clears a channel left by an earlier test's AppHost;
        // buttonWithoutChannelStartsMainActivitySilently depends on there being none.
        FlutterChannelRegistry.channelRef = null;
        widgets = Shadows.shadowOf(AppWidgetManager.getInstance(app));
        // The id of this widget is used for every view lookup in the test.
        widgetId = widgets.createWidget(DorbedorAppWidgetProvider.class, R.layout.dorbedor_widget);
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("dorbedor_widget", Context.MODE_PRIVATE);
    }

    String text(int id) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(id)).getText().toString();
    }

    ShadowAlarmManager alarms() {
        return Shadows.shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void rendersEachStatusFromPrefs() {
        // Each row gives the status, the status text, the button text and the transport badge,
        // where null means the badge is hidden. With an empty transport preference, connected
        // still shows UDP and connecting shows TCP.
        String[][] cases = {
            {"connected", "Connected", "Disconnect", "UDP"},
            {"connecting", "Connecting…", "Connecting…", "TCP"},
            {"disconnecting", "Disconnecting…", "Disconnecting…", null},
            {"disconnected", "Disconnected", "Connect", null},
        };
        for (String[] c : cases) {
            // commit writes synchronously, so updateAll reads the new values.
            prefs().edit().putString("status", c[0]).putString("transport", "").commit();
            WidgetUpdater.updateAll(app);
            assertEquals(c[1], text(R.id.widget_status));
            assertEquals(c[2], text(R.id.widget_btn_text));
            View badge = widgets.getViewFor(widgetId).findViewById(R.id.widget_transport);
            assertEquals(c[3] == null ? View.GONE : View.VISIBLE, badge.getVisibility());
            if (c[3] != null) assertEquals(c[3], text(R.id.widget_transport));
        }
        prefs().edit().putString("username", "alice").putString("expiryText", "").commit();
        WidgetUpdater.updateAll(app);
        assertEquals("alice", text(R.id.widget_user_line));
        // An empty expiry text is rendered as an em dash.
        assertEquals("—", text(R.id.widget_service));
    }

    @Test
    public void connectButtonWithLiveChannelDeliversToDart() {
        AppHost host = new AppHost(null);
        new WidgetActionReceiver().onReceive(app, new Intent("com.dorbedor.vpn_client.WIDGET_CONNECT"));
        AppHost.idle();
        assertEquals("[onWidgetAction:connect]", host.dartCalls.toString());
        // The status is moved to connecting and the widget redrawn as soon as the action is sent,
        // before Dart replies.
        assertEquals("connecting", prefs().getString("status", null));
        assertEquals("Connecting…", text(R.id.widget_status));
    }

    @Test
    public void buttonWithoutChannelStartsMainActivitySilently() {
        new WidgetActionReceiver().onReceive(app, new Intent("com.dorbedor.vpn_client.WIDGET_DISCONNECT"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Without a live channel, the action goes to MainActivity as extras, marked silent.
        assertEquals("disconnect", started.getStringExtra("widget_action"));
        assertTrue(started.getBooleanExtra("widget_silent", false));
        assertEquals("disconnecting", prefs().getString("status", null));
    }

    @Test
    public void tickCyclesTitleAndBlinksLogoOnlyWhileConnecting() {
        prefs().edit().putString("status", "connecting").putString("username", "alice")
                .putString("expiryText", "30 days").commit();
        Intent tick = new Intent("com.dorbedor.vpn_client.WIDGET_TICK");
        String[] lines = new String[5];
        boolean[] dim = new boolean[5];
        for (int i = 0; i < 5; i++) {
            new WidgetActionReceiver().onReceive(app, tick);
            lines[i] = text(R.id.widget_user_line);
            dim[i] = prefs().getBoolean("logoDim", false);
        }
        // While connecting, each tick flips logoDim, starting with true.
        assertEquals("[true, false, true, false, true]", java.util.Arrays.toString(dim));
        // The expiry text holds the user line for four ticks, and the username appears on the
        // fifth.
        assertEquals("[30 days, 30 days, 30 days, 30 days, alice]", java.util.Arrays.toString(lines));
        // After the fifth tick the logo is dim, drawn at alpha 110, and the next tick is still
        // scheduled.
        assertEquals(110, ((ImageView) widgets.getViewFor(widgetId).findViewById(R.id.widget_logo)).getImageAlpha());
        assertNotNull(alarms().peekNextScheduledAlarm());

        prefs().edit().putString("status", "connected").commit();
        new WidgetActionReceiver().onReceive(app, tick);
        // Once connected, a tick leaves the logo undimmed.
        assertFalse(prefs().getBoolean("logoDim", true));
        assertEquals("30 days", text(R.id.widget_user_line));
    }

    @Test
    public void removingTheLastWidgetCancelsTheTick() {
        prefs().edit().putString("status", "connecting").commit();
        WidgetUpdater.updateAll(app);
        assertNotNull(alarms().peekNextScheduledAlarm());
        new DorbedorAppWidgetProvider().onDisabled(app);
        // onDisabled, which runs when the last widget is removed, cancels the pending tick alarm.
        assertNull(alarms().peekNextScheduledAlarm());
    }
}
