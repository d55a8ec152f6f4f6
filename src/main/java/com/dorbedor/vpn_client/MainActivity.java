package com.dorbedor.vpn_client;

import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Map;

import unnamed.EngineHost;
import unnamed.FlutterChannel;
import unnamed.FlutterChannelRegistry;
import unnamed.FlutterHostActivity;
import unnamed.MethodResult;
import unnamed.VpnChannelHandler;
import unnamed.VpnConfigTask;
import unnamed.WidgetPrefs;
import unnamed.WidgetUpdater;

/**
 * Flutter host activity that a widget can start silently: it delivers the widget action, then
 * sends its task back to the background.
 */
public final class MainActivity extends FlutterHostActivity {
    public static final int DEFAULT_VALUE = 0;

    public VpnChannelHandler vpnController;
    public FlutterChannel flutterChannel;
    public String lastWidgetAction;
    // True while a widget-initiated silent launch still has to move the task
    // back to the background; cleared once that has happened.
    public boolean silentLaunch = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Intent launch = getIntent();
        silentLaunch = launch != null
                && launch.getBooleanExtra("widget_silent", false);
        if (silentLaunch) {
            // The extra is removed so a later onCreate that reads this same intent does not treat
            // it as a silent launch again.
            launch.removeExtra("widget_silent");
            // Suppress the launch animation so no window transition is
            // visible.
            overridePendingTransition(0, 0);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Joins the VPN channel to the engine and keeps it for widget actions; a launch that carries a
     * widget action delivers it as onNewIntent does.
     */
    @Override
    public final void configureFlutterEngine(EngineHost engine) {
        super.configureFlutterEngine(engine);
        vpnController = new VpnChannelHandler(this, engine);
        flutterChannel = vpnController.channel;
        FlutterChannelRegistry.channelRef = new WeakReference<>(flutterChannel);
        Intent launch = getIntent();
        String action = launch != null ? launch.getStringExtra("widget_action") : null;
        handleWidgetAction(launch);
        if (action != null && action.length() != 0) {
            flutterChannel.invokeMethod("onWidgetAction", action, null);
        }
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        if (silentLaunch) {
            // After a silent launch, go back to the background the first
            // time the activity resumes.
            silentLaunch = false;
            moveTaskToBack(true);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls now return this widget intent rather than the original launch
        // intent.
        setIntent(intent);
        // Another widget-initiated launch while the activity is alive:
        // stay silent again.
        boolean silent = intent.getBooleanExtra("widget_silent", false);
        if (silent) {
            intent.removeExtra("widget_silent");
            silentLaunch = true;
            overridePendingTransition(0, 0);
        }
        // The activity is already alive, so forward the widget action to
        // Flutter right away.
        String action = intent.getStringExtra("widget_action");
        // handleWidgetAction removes the "widget_action" extra, so the action has to be read
        // before this call.
        handleWidgetAction(intent);
        if (action != null && action.length() != 0 && flutterChannel != null) {
            flutterChannel.invokeMethod("onWidgetAction", action, null);
        }
        if (silent) {
            // Drop to the background only after the action has been
            // delivered.
            moveTaskToBack(true);
            overridePendingTransition(0, 0);
            silentLaunch = false;
        }
    }

    /**
     * Records the action and writes the matching optimistic widget status. A null intent or a
     * missing action changes nothing. The extra is consumed so the same intent is not handled
     * twice.
     */
    public final void handleWidgetAction(Intent intent) {
        if (intent == null) return;
        String action = intent.getStringExtra("widget_action");
        if (action == null) return;
        lastWidgetAction = action;
        WidgetPrefs.storeAction(this, action);
        // Persist optimistic state so the widget repaints immediately.
        if ("connect".equals(action)) {
            WidgetPrefs.prefs(this).edit().putString("status", "connecting").apply();
            // Connect also resets the transport to "tcp" and undims the logo, the same values
            // WidgetActionReceiver.dispatchAction writes.
            WidgetPrefs.prefs(this).edit().putString("transport", "tcp").putBoolean("logoDim", false).apply();
            WidgetUpdater.updateAll(this);
        } else if ("disconnect".equals(action)) {
            WidgetPrefs.prefs(this).edit().putString("status", "disconnecting").apply();
            WidgetUpdater.updateAll(this);
        }
        intent.removeExtra("widget_action");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VpnChannelHandler vc = vpnController;
        // Results for other request codes, or results arriving with no handler attached, are
        // ignored.
        if (vc == null || requestCode != 9911) return;
        final MethodResult pending = vc.pendingResult;
        final Map cfg = vc.pendingConfig;
        // The pending result and config are cleared before branching, so each caller is answered
        // at most once.
        vc.pendingResult = null;
        vc.pendingConfig = null;
        // The connect task starts only when permission was granted and both the config and the
        // caller are still present. Otherwise any waiting caller gets a VPN_PERMISSION error.
        if (resultCode == android.app.Activity.RESULT_OK && cfg != null && pending != null) {
            // User granted VPN permission — kick off the connect chain.
            vc.executor.execute(new VpnConfigTask(vc, cfg, pending));
        } else {
            vc.lastError = "VPN permission denied";
            vc.state = "disconnected";
            if (pending != null) pending.error("VPN_PERMISSION", vc.lastError, null);
        }
    }

}
