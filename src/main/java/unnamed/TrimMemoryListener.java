package unnamed;

import android.os.Build;

public final class TrimMemoryListener implements TrimListener {
  public final PreviewHost owner;

  public TrimMemoryListener(PreviewHost owner) {
    super();

    this.owner = owner;
  }

  @Override
  public final void onTrimMemory(int trimMemoryLevel) {
    // 80 is the complete trim level; the flag is set only on API 29 and above.
    if (trimMemoryLevel == 80 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      owner.trimRequested = true;
    }
  }
}
