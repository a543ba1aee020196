/*
 * Bridges constraint widgets to Android view measuring. A caller fills a MeasureResult's
 * behaviours and dimensions and a MeasureListener measures the widget. The same object then comes
 * back holding the measured size and baseline.
 */
package measure;

import android.view.View;

import layout.ConstraintWidget;

/**
 * Measuring a widget: the request and answer (MeasureResult) and who answers it (MeasureListener).
 */
public final class ConstraintMeasurer {
    /**
     * No instances; the class only groups the nested types.
     */
    private ConstraintMeasurer() {
    }

    public interface MeasureListener {
        void measure(ConstraintWidget widget, MeasureResult result);
    }

    /**
     * Used both ways: the behaviour and dimension fields are input, and the measured and baseline
     * fields are output.
     */
    public static final class MeasureResult {
        public ConstraintWidget.DimensionBehaviour horizontalBehavior;
        public ConstraintWidget.DimensionBehaviour verticalBehavior;
        public int horizontalDimension;
        public int verticalDimension;
        public int measuredWidth;
        public int measuredHeight;
        public boolean measuredHasBaseline;
        public int baseline;
    }

    /**
     * Measures the widget's view: a wrap-content axis unbounded, any other axis at exactly the
     * requested dimension.
     */
    public static final class ViewMeasurer implements MeasureListener {
        @Override
        public void measure(ConstraintWidget widget, MeasureResult result) {
            // companionWidget must be a View, or the cast throws ClassCastException.
            View view = (View) widget.companionWidget;
            view.measure(spec(result.horizontalBehavior, result.horizontalDimension), spec(result.verticalBehavior, result.verticalDimension));
            result.measuredWidth = view.getMeasuredWidth();
            result.measuredHeight = view.getMeasuredHeight();
            result.baseline = view.getBaseline();
            // getBaseline returns -1 for a view without a baseline, so only -1 means none.
            result.measuredHasBaseline = result.baseline != -1;
        }

        private static int spec(ConstraintWidget.DimensionBehaviour behaviour, int dimension) {
            // For example, MATCH_CONSTRAINT with 120 gives EXACTLY 120; FIXED and MATCH_PARENT
            // take the same path.
            return behaviour == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT
                    ? View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    : View.MeasureSpec.makeMeasureSpec(dimension, View.MeasureSpec.EXACTLY);
        }
    }
}
