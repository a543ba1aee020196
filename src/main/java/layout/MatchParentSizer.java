/*
 * Resolves match-parent widgets directly against the layout's current size. For each axis it acts
 * only when the layout is not wrap-content on that axis and the widget is match-parent on it. It
 * then pins the start and end anchors with solver equalities and records position and size on the
 * widget.
 */
package layout;

import solver.LinearSolver;

public final class MatchParentSizer {
    public static final boolean[] flags = new boolean[3];

    public static void applyMatchParent(LayoutContainer layout, LinearSolver system, ConstraintWidget widget) {
        // Both axes start at -1 and become 2 only on an axis handled below. Afterwards, -1 marks
        // an axis this method left alone.
        widget.horizontalResolution = -1;
        widget.verticalResolution = -1;
        ConstraintWidget.DimensionBehaviour widthMode = layout.dimensionBehaviours[0];
        ConstraintWidget.DimensionBehaviour wrapContent = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        ConstraintWidget.DimensionBehaviour matchParent = ConstraintWidget.DimensionBehaviour.MATCH_PARENT;
        ConstraintWidget.DimensionBehaviour[] behaviors = widget.dimensionBehaviours;
        if (widthMode != wrapContent && behaviors[0] == matchParent) {
            ConstraintAnchor left = widget.left;
            int start = left.margin;
            int totalWidth = layout.getWidth() - widget.right.margin;
            left.solverVariable = system.createObjectVariable(left);
            widget.right.solverVariable = system.createObjectVariable(widget.right);
            system.addEquality(widget.left.solverVariable, start);
            system.addEquality(widget.right.solverVariable, totalWidth);
            widget.horizontalResolution = 2;
            widget.x = start;
            // Example: a layout width of 400 with left margin 16 and right margin 24 pins left at
            // 16 and right at 376, giving width 360. With minWidth 400 the width becomes 400,
            // while the two equalities stay at 16 and 376.
            int width = totalWidth - start;
            widget.width = width;
            int minWidth = widget.minWidth;
            if (width < minWidth) {
                widget.width = minWidth;
            }
        }
        if (layout.dimensionBehaviours[1] != wrapContent && behaviors[1] == matchParent) {
            ConstraintAnchor top = widget.top;
            int topStart = top.margin;
            int totalHeight = layout.getHeight() - widget.bottom.margin;
            top.solverVariable = system.createObjectVariable(top);
            widget.bottom.solverVariable = system.createObjectVariable(widget.bottom);
            system.addEquality(widget.top.solverVariable, topStart);
            system.addEquality(widget.bottom.solverVariable, totalHeight);
            // A baseline is pinned as well when the widget has one or is gone (visibility 8)
            if (widget.baselineDistance > 0 || widget.visibility == 8) {
                ConstraintAnchor baseline = widget.baseline;
                baseline.solverVariable = system.createObjectVariable(baseline);
                // With top margin 8 and baselineDistance 20, the baseline is pinned at 28.
                system.addEquality(widget.baseline.solverVariable, topStart + widget.baselineDistance);
            }
            widget.verticalResolution = 2;
            widget.y = topStart;
            int height = totalHeight - topStart;
            widget.height = height;
            int minHeight = widget.minHeight;
            // Height is clamped to minHeight the same way as width; the pinned anchors are not
            // moved.
            if (height < minHeight) {
                widget.height = minHeight;
            }
        }
    }

    public static final boolean hasFlag(int value, int flag) {
        // True only when every bit of flag is set in value. Value 6 with flag 4 gives true; with
        // flag 5, 6 & 5 is 4, so the result is false. A flag of 0 is always true.
        return (value & flag) == flag;
    }
}
