/*
 * Connects the layout package's anchors to the solver package's variables through a single lookup.
 */
package support;

import layout.ConstraintAnchor;

import solver.LinearSolver;

/**
 * The system widgets add themselves to: it hands out one variable for each anchor.
 */
public interface WidgetVisitor {
    LinearSolver.Variable createObjectVariable(ConstraintAnchor anchor);
}
