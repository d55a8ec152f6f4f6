package unnamed;

import android.content.ComponentCallbacks2;
import android.os.Build;

public final class TrimMemoryListener implements TrimListener {
  public final PreviewHost owner;

  public TrimMemoryListener(PreviewHost owner) {
    super();

    this.owner = owner;
  }

  @Override
  public final void onTrimMemory(int trimMemoryLevel) {
    // The flag is set only for a complete trim, and only on API 29 and above.
    if (trimMemoryLevel == ComponentCallbacks2.TRIM_MEMORY_COMPLETE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      owner.trimRequested = true;
    }
  }
}
