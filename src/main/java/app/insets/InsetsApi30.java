/*
 * Static wrappers over platform calls that read the SDK extension version for Android S, build a
 * WindowInsetsAnimation and change a controller's system bar appearance.
 */
package app.insets;

import android.os.Build;
import android.os.ext.SdkExtensions;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.Interpolator;

/**
 * Static wrappers for platform window insets and SDK extension APIs.
 */
public final class InsetsApi30 {

  public static int getExtensionVersion() {
    return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
  }

  public static WindowInsetsAnimation newInstance(int typeMask, Interpolator interpolator,
      long durationMillis) {
    return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
  }

  public static void clearSystemBarsAppearance(WindowInsetsController controller) {
    // Appearance 0 under the light-navigation-bars mask clears just that flag and leaves the other
    // appearance flags unchanged.
    controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
  }
}
