/*
 * Gives each child to a measurer and copies the reported size and baseline back onto that child.
 * The measurer comes from this layout or, when it is unset, from the parent container's
 * measureListener, and is cached in this layout. A single MeasureResult is reused for every child,
 * so it holds only the most recent measurement.
 */
package layout;

import measure.ConstraintMeasurer;

public class ConstraintSolverLayout extends WidgetLayout {
    public int paddingLeft = 0;
    public int paddingTop = 0;
    public int paddingRight = 0;
    public int paddingBottom = 0;
    public int measuredWidth = 0;
    public int measuredHeight = 0;
    public boolean needsLayout = false;
    public int lastWidth = 0;
    public int lastHeight = 0;
    public final ConstraintMeasurer.MeasureResult measureResult = new ConstraintMeasurer.MeasureResult();
    public ConstraintMeasurer.MeasureListener measurer = null;

    @Override
    public final void markChildrenDirty() {
        // Only the first childCount slots are read, and null slots are skipped.
        for (int i = 0; i < this.childCount; ++i) {
            ConstraintWidget widget = this.children[i];
            if (widget != null) {
                widget.dirty = true;
            }
        }
    }

    public void onLayout(int left, int top, int right, int bottom) {
    }

    public final void measureChild(ConstraintWidget widget, ConstraintWidget.DimensionBehaviour widthBehavior, int width, ConstraintWidget.DimensionBehaviour heightBehavior, int height) {
        // Take the measurer from the parent container until one is set; a parent without one ends
        // the search, since the parent does not change
        while (true) {
            ConstraintMeasurer.MeasureListener measurer = this.measurer;
            if (measurer != null) {
                break;
            }
            ConstraintWidget parent = this.parent;
            if (parent == null) {
                break;
            }
            LayoutContainer container = (LayoutContainer) parent;
            measurer = container.measureListener;
            this.measurer = measurer;
            if (measurer == null) {
                break;
            }
        }
        // All four request fields are rewritten before each measure, because the same result
        // object serves every child.
        this.measureResult.horizontalBehavior = widthBehavior;
        this.measureResult.verticalBehavior = heightBehavior;
        this.measureResult.horizontalDimension = width;
        this.measureResult.verticalDimension = height;
        measurer.measure(widget, this.measureResult);
        // Size, baseline flag and baseline distance are copied out straight away, before a later
        // call overwrites measureResult.
        widget.setWidth(this.measureResult.measuredWidth);
        widget.setHeight(this.measureResult.measuredHeight);
        widget.hasBaseline = this.measureResult.measuredHasBaseline;
        widget.setBaselineDistance(this.measureResult.baseline);
    }
}
