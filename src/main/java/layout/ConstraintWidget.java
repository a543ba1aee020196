/*
 * Keeps every field public, so layout, measuring and solving code read and write them directly.
 * The getters and setters touch only width, height and baselineDistance. addToSystem must run
 * before anything reads an anchor's solverVariable. reset returns each field to its declared
 * initial value, which also drops those variables.
 */
package layout;

import support.WidgetVisitor;

/**
 * One widget of a constraint layout: its five anchors, position, size, minimum size, and how each
 * axis (index 0 horizontal, 1 vertical) is sized.
 */
public class ConstraintWidget {
    public enum DimensionBehaviour {
        FIXED, WRAP_CONTENT, MATCH_CONSTRAINT, MATCH_PARENT
    }

    /**
     * Null for a root widget and again after reset.
     */
    public ConstraintWidget parent = null;
    // The view this widget stands for; ConstraintMeasurer measures it.
    public Object companionWidget = null;
    public final ConstraintAnchor left = new ConstraintAnchor();
    public final ConstraintAnchor top = new ConstraintAnchor();
    public final ConstraintAnchor right = new ConstraintAnchor();
    public final ConstraintAnchor bottom = new ConstraintAnchor();
    public final ConstraintAnchor baseline = new ConstraintAnchor();
    public final DimensionBehaviour[] dimensionBehaviours = {DimensionBehaviour.FIXED, DimensionBehaviour.FIXED};
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
    public int minWidth = 0;
    public int minHeight = 0;
    public int baselineDistance = 0;
    public boolean hasBaseline = false;
    public int visibility = 0;
    public int horizontalResolution = -1;
    public int verticalResolution = -1;
    public boolean dirty = false;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBaselineDistance(int baselineDistance) {
        this.baselineDistance = baselineDistance;
    }

    /**
     * Gives each of the widget's anchors its variable in the system.
     */
    public void addToSystem(WidgetVisitor system) {
        // Each call asks the visitor again. With LinearSolver, an anchor that already has a
        // variable keeps it, so repeated calls don't replace it.
        left.solverVariable = system.createObjectVariable(left);
        top.solverVariable = system.createObjectVariable(top);
        right.solverVariable = system.createObjectVariable(right);
        bottom.solverVariable = system.createObjectVariable(bottom);
        baseline.solverVariable = system.createObjectVariable(baseline);
    }

    /**
     * Back to a new widget's state: no parent, fixed zero size at 0,0, anchors without margins or
     * variables.
     */
    public void reset() {
        parent = null;
        // This array must list all five anchors; a new anchor left out of it would keep its margin
        // and variable across reset.
        for (ConstraintAnchor anchor : new ConstraintAnchor[] {left, top, right, bottom, baseline}) {
            anchor.margin = 0;
            anchor.solverVariable = null;
        }
        // The array is final, so it is refilled in place rather than replaced.
        dimensionBehaviours[0] = DimensionBehaviour.FIXED;
        dimensionBehaviours[1] = DimensionBehaviour.FIXED;
        x = y = width = height = minWidth = minHeight = baselineDistance = visibility = 0;
        hasBaseline = dirty = false;
        // -1 matches the field initialisers, so a reset widget looks like a new one.
        horizontalResolution = verticalResolution = -1;
    }
}
