/*
 * Widget lifecycle callbacks: updates and first enablement repaint every widget through
 * WidgetUpdater.updateAll, and disabling the last widget calls scheduleTick with false. Each
 * callback catches any Throwable and only logs it, so a rendering failure never escapes the
 * broadcast.
 */
package com.dorbedor.vpn_client;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.util.Log;

import unnamed.WidgetUpdater;

/**
 * Home-screen widget provider; rendering is delegated to {@link WidgetUpdater}.
 */
public final class DorbedorAppWidgetProvider extends AppWidgetProvider {

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The given ids are ignored; updateAll repaints from the context alone.
        try { WidgetUpdater.updateAll(context); }
        catch (Throwable t) { Log.e("DorbedorWidget", "onUpdate failed", t); }
    }

    @Override
    public final void onEnabled(Context context) {
        try { WidgetUpdater.updateAll(context); }
        catch (Throwable t) { Log.e("DorbedorWidget", "onEnabled failed", t); }
    }

    @Override
    public final void onDisabled(Context context) {
        try { WidgetUpdater.scheduleTick(context, false); }
        catch (Throwable t) { Log.e("DorbedorWidget", "onDisabled failed", t); }
    }
}
