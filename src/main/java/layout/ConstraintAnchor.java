/*
 * Holds an anchor's margin and its solver variable, which stays null until the anchor is added to
 * a system.
 */
package layout;

import solver.LinearSolver;

/**
 * One side (or the baseline) of a widget: its margin and, once in a system, its variable.
 */
public class ConstraintAnchor {
    public int margin = 0;
    public LinearSolver.Variable solverVariable = null;
}
