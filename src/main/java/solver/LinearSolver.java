/*
 * Serves as the widget visitor that gives anchors their variables and pins values to them
 * directly.
 */
package solver;

import layout.ConstraintAnchor;

import support.WidgetVisitor;

/**
 * Keeps one variable for each anchor and the values pinned to them.
 */
public class LinearSolver implements WidgetVisitor {
    public static final class Variable {
        public int value = 0;
    }

    /**
     * The anchor's variable, made on the first call.
     */
    @Override
    public Variable createObjectVariable(ConstraintAnchor anchor) {
        // An existing variable is reused, so repeated calls for one anchor return the same object.
        if (anchor.solverVariable == null) {
            anchor.solverVariable = new Variable();
        }
        return anchor.solverVariable;
    }

    public void addEquality(Variable variable, int value) {
        // Later calls overwrite the value, so the last equality wins.
        variable.value = value;
    }
}
