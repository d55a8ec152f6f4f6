/*
 * Renders the home-screen widget from values kept in the widget preferences file and keeps it
 * refreshed. buildRemoteViews turns the stored status, transport, names, user and expiry into a
 * RemoteViews with click actions. updateAll applies that view to every placed widget and then
 * calls scheduleTick, which cancels the previous tick alarm and sets the next one if it is still
 * needed. The preferences are the only shared state, so any writer must store its values before
 * calling updateAll.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.dorbedor.vpn_client.MainActivity;
import com.dorbedor.vpn_client.DorbedorAppWidgetProvider;
import com.dorbedor.vpn_client.R;
import com.dorbedor.vpn_client.WidgetActionReceiver;

import java.util.Locale;

/**
 * Helper for building and delivering RemoteViews to the widget.
 */
public abstract class WidgetUpdater {

    /**
     * Builds the whole widget from the "dorbedor_widget" preferences on every call and keeps no
     * state, so a re-render always reflects the latest stored values. Any status other than
     * "connected", "connecting" or "disconnecting" is drawn as disconnected.
     */
    public static RemoteViews buildRemoteViews(Context ctx) {
        // Reads through the application context, so the same preference file is used whatever
        // context is passed in.
        SharedPreferences sp = ctx.getApplicationContext()
                .getSharedPreferences(
                        "dorbedor_widget",
                        Context.MODE_PRIVATE);

        String status       = sp.getString("status",        "disconnected");
        // getString is nullable, so null falls back to disconnected and the switches on status
        // never receive null.
        if (status == null) status = "disconnected";
        String transport    = sp.getString("transport",     "");
        // Upper-cased with Locale.ROOT so that, for example, "udp" always becomes "UDP" whatever
        // the device language.
        transport = (transport == null ? "" : transport).toUpperCase(Locale.ROOT);
        // The dash string replaces an empty service name, an empty node name and an empty user
        // line.
        String fallbackDash = ctx.getString(R.string.widget_dash);
        String serviceName  = sp.getString("serviceName",  "");
        if (serviceName == null || serviceName.length() == 0) serviceName = fallbackDash;
        String nodeName     = sp.getString("nodeName",     "");
        if (nodeName == null || nodeName.length() == 0) nodeName = fallbackDash;
        String username     = sp.getString("username",      "");
        if (username == null) username = "";
        String expiryText   = sp.getString("expiryText",   "");
        if (expiryText == null) expiryText = "";
        // cycleShowExpiry chooses expiry over username only when both are present; logoDim takes
        // effect only while connecting.
        boolean cycleShowExpiry = sp.getBoolean("cycleShowExpiry", false);
        boolean logoDim = sp.getBoolean("logoDim", false);

        // ── Build views ───────────────────────────────────────────────────────
        RemoteViews rv = new RemoteViews(ctx.getPackageName(),
                R.layout.dorbedor_widget);

        // Static logo
        rv.setImageViewResource(R.id.widget_logo, R.drawable.widget_logo);

        // Status label + text colour
        String statusText;
        int    statusColor;
        switch (status) {
            case "connected":
                statusText  = ctx.getString(R.string.widget_status_connected);
                statusColor = ctx.getColor(R.color.widget_status_connected);
                break;
            case "connecting":
                statusText  = ctx.getString(R.string.widget_status_connecting);
                statusColor = ctx.getColor(R.color.widget_status_connecting);
                break;
            case "disconnecting":
                statusText  = ctx.getString(R.string.widget_status_disconnecting);
                statusColor = ctx.getColor(R.color.widget_text_secondary);
                break;
            default:
                statusText  = ctx.getString(R.string.widget_status_disconnected);
                statusColor = ctx.getColor(R.color.widget_text_primary);
                break;
        }
        rv.setTextViewText(R.id.widget_status, statusText);
        rv.setTextColor(R.id.widget_status, statusColor);

        // Logo alpha while connecting — best-effort
        int logoAlpha = status.equals("connecting") && logoDim ? 110 : 255;
        try { rv.setInt(R.id.widget_logo, "setImageAlpha", logoAlpha); }
        catch (Exception ignored) {}

        // Protocol badge — only for "connecting" and "connected"
        if (status.equals("connecting") || status.equals("connected")) {
            // An empty transport shows TCP while connecting and UDP once connected. For example,
            // connected with "" shows UDP, while a stored "wg" shows WG in both states.
            String t = transport.length() > 0 ? transport
                    : (status.equals("connecting") ? "TCP" : "UDP");
            rv.setViewVisibility(R.id.widget_transport, View.VISIBLE);
            rv.setTextViewText(R.id.widget_transport, t);
            // Connecting uses the badge colour and background; connected uses the connected status
            // colour and the connected badge background.
            rv.setTextColor(R.id.widget_transport,
                    status.equals("connecting")
                            ? ctx.getColor(R.color.widget_badge_text)
                            : ctx.getColor(R.color.widget_status_connected));
            rv.setInt(R.id.widget_transport, "setBackgroundResource",
                    status.equals("connecting")
                            ? R.drawable.widget_badge_bg
                            : R.drawable.widget_badge_connected);
        } else {
            // GONE rather than INVISIBLE, so the hidden badge takes no space.
            rv.setViewVisibility(R.id.widget_transport, View.GONE);
        }

        // Service & Node
        rv.setTextViewText(R.id.widget_service, serviceName);
        rv.setTextViewText(R.id.widget_node,    nodeName);

        // Username / expiry line
        final String userLine;
        // Example: username "u1" with an empty expiry shows u1; when both are set, the expiry
        // shows only if cycleShowExpiry is true; when both are empty, the dash shows.
        if (username.length() == 0 && expiryText.length() == 0) {
            userLine = fallbackDash;
        } else if (username.length() > 0 && expiryText.length() > 0) {
            userLine = cycleShowExpiry ? expiryText : username;
        } else {
            userLine = username.length() > 0 ? username : expiryText;
        }
        rv.setTextViewText(R.id.widget_user_line, userLine);

        // Header click → open app
        Intent openIntent = new Intent(ctx, MainActivity.class);
        openIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openIntent.putExtra("widget_open", true);
        // Request code 7103 keeps this PendingIntent apart from the button's 7101, 7102 and 7105
        // and the tick's 7104. FLAG_UPDATE_CURRENT refreshes extras on an existing one, and
        // FLAG_IMMUTABLE keeps the receiver from changing it.
        PendingIntent openPi = PendingIntent.getActivity(
                ctx, 7103,
                openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.widget_header, openPi);

        // Connect/Disconnect button
        switch (status) {
            // Connected: the button sends a disconnect broadcast to the action receiver.
            case "connected":
                rv.setInt(R.id.widget_btn, "setBackgroundResource",
                        R.drawable.widget_btn_disconnect);
                rv.setTextViewText(R.id.widget_btn_text,
                        ctx.getString(R.string.widget_btn_disconnect));
                Intent dIntent = new Intent(ctx, WidgetActionReceiver.class)
                        .setAction("com.dorbedor.vpn_client.WIDGET_DISCONNECT");
                PendingIntent dPi = PendingIntent.getBroadcast(
                        ctx, 7102,
                        dIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                rv.setOnClickPendingIntent(R.id.widget_btn, dPi);
                break;

            case "connecting":
            case "disconnecting": {
                // During a transition the button sends no action; it opens the app under its own
                // request code.
                boolean disconnecting = status.equals("disconnecting");
                rv.setInt(R.id.widget_btn, "setBackgroundResource",
                        R.drawable.widget_btn_connecting);
                rv.setTextViewText(R.id.widget_btn_text,
                        disconnecting
                                ? ctx.getString(R.string.widget_btn_disconnecting)
                                : ctx.getString(R.string.widget_btn_connecting));
                Intent lIntent = new Intent(ctx, MainActivity.class);
                lIntent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                lIntent.putExtra("widget_open", true);
                PendingIntent lPi = PendingIntent.getActivity(
                        ctx, 7105,
                        lIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                rv.setOnClickPendingIntent(R.id.widget_btn, lPi);
                break;
            }

            // Any status not matched above, including unknown values, gets the connect action.
            default: // disconnected
                rv.setInt(R.id.widget_btn, "setBackgroundResource",
                        R.drawable.widget_btn_connect);
                rv.setTextViewText(R.id.widget_btn_text,
                        ctx.getString(R.string.widget_btn_connect));
                Intent cIntent = new Intent(ctx, WidgetActionReceiver.class)
                        .setAction("com.dorbedor.vpn_client.WIDGET_CONNECT");
                PendingIntent cPi = PendingIntent.getBroadcast(
                        ctx, 7101,
                        cIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                rv.setOnClickPendingIntent(R.id.widget_btn, cPi);
                break;
        }

        return rv;
    }

    /**
     * Cancel any pending render tick and, when enabled, schedule the next one.
     * Fast interval (700 ms) while "connecting"; 3 s otherwise.
     */
    public static void scheduleTick(Context ctx, boolean enabled) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // The intent matches on every call (same receiver, action and request code), so cancel
        // removes whichever tick was set before.
        Intent ti = new Intent(ctx, WidgetActionReceiver.class)
                .setAction("com.dorbedor.vpn_client.WIDGET_TICK");
        PendingIntent pi = PendingIntent.getBroadcast(ctx,
                7104, ti,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pi);
        // When disabled, the method only cancels, and no alarm remains.
        if (!enabled) return;

        // Fast tick while connecting
        SharedPreferences sp = ctx.getApplicationContext()
                .getSharedPreferences("dorbedor_widget", Context.MODE_PRIVATE);
        String status = sp.getString("status", "disconnected");
        if (status == null) status = "disconnected";
        // The status is read now, so the interval follows the latest stored state: 700 ms if
        // connecting, 3000 ms for anything else.
        long intervalMs = status.equals("connecting")
                ? 700L
                : 3000L;

        // elapsedRealtime matches the ELAPSED_REALTIME_WAKEUP alarm type and keeps counting in
        // deep sleep, so wall-clock changes do not shift the tick.
        long next = SystemClock.elapsedRealtime() + intervalMs;
        try {
            // If exact alarms are not permitted, the SecurityException falls back to an inexact
            // alarm that the system may defer.
            am.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, next, pi);
        } catch (SecurityException e) {
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, next, pi);
        }
    }

    /**
     * Push a fresh RemoteViews+schedule to every placed instance of the widget.
     */
    public static void updateAll(Context ctx) {
        try {
            AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
            ComponentName cn = new ComponentName(ctx, DorbedorAppWidgetProvider.class);
            int[] ids = mgr.getAppWidgetIds(cn);
            // With no widgets placed, any pending tick is cancelled, so the alarms stop.
            if (ids.length == 0) {
                scheduleTick(ctx, false);
                return;
            }
            // One RemoteViews is built and reused for every widget id.
            RemoteViews rv = buildRemoteViews(ctx);
            for (int id : ids) mgr.updateAppWidget(id, rv);

            SharedPreferences sp = ctx.getApplicationContext()
                    .getSharedPreferences("dorbedor_widget",
                            Context.MODE_PRIVATE);
            String status = sp.getString("status", "disconnected");
            if (status == null) status = "disconnected";
            String username = sp.getString("username", "");
            String expiryText = sp.getString("expiryText", "");
            // && binds tighter than ||, so ticks continue when both username and expiry are set,
            // or while connecting. For example, a set username, an empty expiry and a connected
            // status give false, and the tick is cancelled.
            boolean rotating = username != null && username.length() != 0
                    && expiryText != null && expiryText.length() != 0
                    || status.equals("connecting");
            scheduleTick(ctx, rotating);
        } catch (Throwable t) {
            Log.e("WidgetUpdater", "updateAll failed", t);
        }
    }
}
