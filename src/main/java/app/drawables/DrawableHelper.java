package app.drawables;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.WrappedDrawable;

public final class DrawableHelper {
    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }

    // Returns the drawable inside a WrappedDrawable, or the drawable itself otherwise.
    public static <T extends Drawable> T unwrap(Drawable drawable) {
        // Only one level of wrapping is removed. The cast to T is unchecked, so a wrong type fails
        // later at the caller.
        return drawable instanceof WrappedDrawable ? (T) ((WrappedDrawable) drawable).getWrappedDrawable() : (T) drawable;
    }
}
