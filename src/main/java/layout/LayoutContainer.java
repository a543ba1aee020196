/*
 * Gives the root widget group a measure listener, by default a ViewMeasurer working on companion
 * views.
 */
package layout;

import measure.ConstraintMeasurer;

/**
 * The root widget of a layout: it holds the measurer its child layouts take over.
 */
public class LayoutContainer extends WidgetGroup {
    public ConstraintMeasurer.MeasureListener measureListener = new ConstraintMeasurer.ViewMeasurer();
}
