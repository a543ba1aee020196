/*
 * Holds what an insets handler works on: a fixed context and decor, plus views and rects that
 * start null and are filled in later. The reflective lookup runs once, when the class initialises,
 * and its result is shared by every instance.
 */
package ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/**
 * A window's decor: the view kept below the top inset (insetView), the guard view that fills the
 * area behind that inset, and the rects the insets are computed in.
 */
public class WindowDecorDelegate {
    // View.computeFitSystemWindows(Rect, Rect), or null where the platform lacks it.
    public static final Method computeFitSystemWindows = findComputeFitSystemWindows();

    public final Context context;
    public final ViewGroup decorView;
    public View insetView = null;
    public boolean overlayMode = false;
    public View topGuardView = null;
    public Rect insetRect = null;
    public Rect localInsetRect = null;

    public WindowDecorDelegate(Context context, ViewGroup decorView) {
        this.context = context;
        this.decorView = decorView;
    }

    private static Method findComputeFitSystemWindows() {
        try {
            Method method = View.class.getDeclaredMethod("computeFitSystemWindows", Rect.class, Rect.class);
            // setAccessible lets invoke reach a method that is not public; if this call throws,
            // the catch below handles it too.
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            Log.d("ViewUtils", "View.computeFitSystemWindows is not available", e);
            return null;
        }
    }
}
