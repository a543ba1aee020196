package app.insets;

import android.graphics.Insets;
import android.os.ext.SdkExtensions;
import android.view.WindowInsetsAnimation;

/**
 * Static wrappers for the ad services extension version and insets animation bounds.
 */
public final class InsetsApi34 {

  public static int getAdServicesVersion() {
    // Returns the extension level of the ad services module, not the platform SDK level.
    return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
  }

  public static WindowInsetsAnimation.Bounds newInstance(Insets lowerBound, Insets upperBound) {
    return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
  }
}
