// Stand-in for Flutter's FlutterActivity: makes the engine and lets the app configure it; no Dart UI runs.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class FlutterHostActivity extends Activity {
    public EngineHost flutterEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new EngineHost();
        configureFlutterEngine(flutterEngine);
    }

    /**
     * Empty here, whereas Flutter's default registers the generated plugins.
     */
    public void configureFlutterEngine(EngineHost engine) {
    }
}
