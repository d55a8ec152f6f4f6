/*
 * Broadcast receiver for widget button and timer intents, sharing state with the widget through
 * the "dorbedor_widget" preferences. Connect and disconnect write an optimistic status and a
 * pendingAction, repaint, and then hand the action to Flutter. They use a still-live channel
 * posted to the main handler, or else start MainActivity silently with the action as an extra. The
 * tick intent advances a small animation stored in the same preferences and repaints; other
 * actions are ignored.
 */
package com.dorbedor.vpn_client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.ref.Reference;

import unnamed.ActionDeliveryTask;
import unnamed.FlutterChannel;
import unnamed.FlutterChannelRegistry;
import unnamed.WidgetUpdater;

public final class WidgetActionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        String act = intent != null ? intent.getAction() : null;
        if (act == null) return;

        switch (act) {
            case "com.dorbedor.vpn_client.WIDGET_CONNECT":
                dispatchAction(context, "connect");
                break;
            case "com.dorbedor.vpn_client.WIDGET_DISCONNECT":
                dispatchAction(context, "disconnect");
                break;
            case "com.dorbedor.vpn_client.WIDGET_TICK": {
                // Cycle animation: alternate between username and expiry on
                // the title, and dim/restore the logo while connecting.
                // Runs entirely in the receiver, independent of Flutter.
                SharedPreferences prefs = context.getApplicationContext()
                        .getSharedPreferences("dorbedor_widget", 0);
                String status = prefs.getString("status", "disconnected");
                // getString can still return null when null was stored, so each value is
                // normalized to its default.
                if (status == null) status = "disconnected";
                String username = prefs.getString("username", "");
                if (username == null) username = "";
                String expiry = prefs.getString("expiryText", "");
                if (expiry == null) expiry = "";
                SharedPreferences.Editor edit = prefs.edit();
                // The title only cycles when both texts exist; if either is empty, cycleShowExpiry
                // stays as it is.
                boolean hasContent = username.length() > 0 && expiry.length() > 0;
                boolean connecting = "connecting".equals(status);
                boolean dimmedWhileConnecting = "connecting".equals(status)
                        && prefs.getBoolean("logoDim", false);
                if (hasContent && !dimmedWhileConnecting) {
                    if (!connecting) {
                        boolean showExpiry = prefs.getBoolean("cycleShowExpiry", false);
                        edit.putBoolean("cycleShowExpiry", !showExpiry);
                    } else {
                        // While connecting, the title flips only on undimmed ticks where
                        // cycle_edge was false. Starting from logoDim false and edge false: tick 1
                        // flips the title, tick 2 is dimmed, tick 3 only resets the edge, tick 4
                        // is dimmed, tick 5 flips again. That is one flip per four ticks, against
                        // one per tick when idle.
                        boolean edgeDown = prefs.getBoolean("cycle_edge", false);
                        edit.putBoolean("cycle_edge", !edgeDown);
                        if (!edgeDown) {
                            boolean showExpiry = prefs.getBoolean("cycleShowExpiry", false);
                            edit.putBoolean("cycleShowExpiry", !showExpiry);
                        }
                    }
                }
                // While connecting, logoDim toggles on each tick to blink the logo; in any other
                // status it is forced back to false.
                if (connecting) {
                    boolean dim = prefs.getBoolean("logoDim", false);
                    edit.putBoolean("logoDim", !dim);
                } else {
                    edit.putBoolean("logoDim", false);
                }
                edit.apply();
                WidgetUpdater.updateAll(context);
                break;
            }
            default:
                break;
        }
    }

    public static void dispatchAction(Context context, String action) {
        // Stash optimistic state so the widget repaints immediately,
        // regardless of whether Flutter is alive.
        if ("connect".equals(action)) {
            context.getApplicationContext().getSharedPreferences("dorbedor_widget", 0).edit()
                    .putString("status", "connecting").apply();
            // Connect also resets transport to tcp and clears logoDim, so the tick animation
            // starts undimmed.
            context.getApplicationContext().getSharedPreferences("dorbedor_widget", 0).edit()
                    .putString("transport", "tcp")
                    .putBoolean("logoDim", false).apply();
        } else if ("disconnect".equals(action)) {
            context.getApplicationContext().getSharedPreferences("dorbedor_widget", 0).edit()
                    .putString("status", "disconnecting").apply();
        }
        context.getApplicationContext().getSharedPreferences("dorbedor_widget", 0).edit()
                .putString("pendingAction", action).apply();
        WidgetUpdater.updateAll(context);

        // Path A: Flutter is alive → deliver via the retained channel.
        Reference ref = FlutterChannelRegistry.channelRef;
        if (ref != null) {
            // The channel is held weakly; a collected channel falls through to path B.
            FlutterChannel ch = (FlutterChannel) ref.get();
            if (ch != null) {
                // Delivery runs later on the main handler's thread, so this return does not wait
                // for Flutter.
                FlutterChannelRegistry.mainHandler.post(
                        new ActionDeliveryTask(2, ch, action));
                Log.i("WidgetAction", "delivered " + action
                        + " via live Flutter channel (silent)");
                return;
            }
        }

        // Path B: no live channel. Start MainActivity silently with the
        // action; it moves itself back to the background once shown.
        Log.i("WidgetAction", "no live channel; silent-start MainActivity for " + action);
        Intent mi = new Intent(context, MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP lets a running MainActivity receive the intent in onNewIntent
        // instead of being recreated; NEW_TASK is required when starting from a non-activity
        // context.
        mi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mi.putExtra("widget_action", action);
        mi.putExtra("widget_silent", true);
        try {
            context.startActivity(mi);
        } catch (Exception e) {
            Log.w("WidgetAction", "silent startActivity failed: " + e.getMessage());
        }
    }
}
