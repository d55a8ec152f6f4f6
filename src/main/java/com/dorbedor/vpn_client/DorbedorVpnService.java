/*
 * Android VPN service that hosts a TunnelClient and stays in the foreground with one notification.
 * onCreate points Logger at a file in app storage, registers the notification channel on API 26
 * and later, and builds the engine. onStartCommand promotes the service to foreground under
 * notification id 42, which showNotification reuses to change the text. onRevoke and onDestroy
 * both shut the engine down and swallow its errors. Binding returns the platform VPN binder only
 * for the VPN service interface action, and the local binder otherwise.
 */
package com.dorbedor.vpn_client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.IBinder;

import java.io.File;

import unnamed.Equality;
import unnamed.LocalBinder;
import unnamed.Logger;
import unnamed.NotificationChannelHelper;
import unnamed.NotificationCompatBuilder;
import unnamed.TunnelClient;

public final class DorbedorVpnService extends VpnService {
    /**
     * Callers copy this into a local before checking and using it, so a clear to null from
     * onDestroy between the check and the call cannot cause a null dereference.
     */
    public volatile TunnelClient vpnEngine;
    public final LocalBinder localBinder = new LocalBinder(this);

    public final void showNotification(String text) {
        NotificationManager nm = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id as startForeground in onStartCommand, so this replaces the foreground
        // notification's text rather than adding a second notification.
        nm.notify(42, buildNotification(text));
    }

    public final Notification buildNotification(String text) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompatBuilder b = new NotificationCompatBuilder(this, "dorbedor_vpn");
        b.contentTitle = NotificationCompatBuilder.limitCharSequenceLength("Dorbedor");
        b.contentText = NotificationCompatBuilder.limitCharSequenceLength(text);
        Notification base = b.notification;
        base.icon = android.R.drawable.ic_lock_lock;
        b.contentIntent = pi;
        // The ongoing flag keeps the user from swiping the notification away.
        base.flags |= Notification.FLAG_ONGOING_EVENT;
        b.category = Notification.CATEGORY_SERVICE;
        return b.build();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        if (Equality.equal(intent != null ? intent.getAction() : null, VpnService.SERVICE_INTERFACE)) {
            IBinder superBinder = super.onBind(intent);
            return superBinder != null ? superBinder : localBinder;
        }
        return localBinder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        try {
            File logDir = getFilesDir();
            File logFile = new File(logDir, "vpn_native.log");
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            Logger.logFile = logFile;
        } catch (Exception ignored) {}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.prepare();
            NotificationChannel channel = NotificationChannelHelper.createChannel();
            NotificationChannelHelper.configure(channel);
            NotificationManager nm = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(channel);
        }
        vpnEngine = new TunnelClient(this);
        Logger.log("DorbedorVpnService onCreate");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(42, buildNotification("VPN ready"));
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public final void onRevoke() {
        Logger.log("DorbedorVpnService onRevoke");
        try {
            TunnelClient engine = vpnEngine;
            if (engine != null) {
                engine.shutdown();
            }
        } catch (Exception ignored) {}
        // The notification is removed together with the foreground state.
        stopForeground(Service.STOP_FOREGROUND_REMOVE);
        stopSelf();
        super.onRevoke();
    }

    @Override
    public final void onDestroy() {
        Logger.log("DorbedorVpnService onDestroy");
        try {
            TunnelClient engine = vpnEngine;
            if (engine != null) {
                engine.shutdown();
            }
        } catch (Exception ignored) {}
        vpnEngine = null;
        super.onDestroy();
    }
}
