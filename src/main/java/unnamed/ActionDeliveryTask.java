/*
 * When run, forwards one action string to Dart under "onWidgetAction", passing no result callback,
 * so no answer from Dart is handled.
 */
package unnamed;

/**
 * Delivers a widget action to Dart as "onWidgetAction" on the channel.
 */
public final class ActionDeliveryTask implements Runnable {
    public final int kind;
    public final FlutterChannel channel;
    public final String action;

    public ActionDeliveryTask(int kind, FlutterChannel channel, String action) {
        this.kind = kind;
        this.channel = channel;
        this.action = action;
    }

    @Override
    public void run() {
        channel.invokeMethod("onWidgetAction", action, null);
    }
}
