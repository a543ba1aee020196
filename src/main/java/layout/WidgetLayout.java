/*
 * Extends a widget with a child array that starts at four slots; subclasses define
 * markChildrenDirty.
 */
package layout;

/**
 * A widget that lays out the widgets it references, held in children[0..childCount).
 */
public abstract class WidgetLayout extends ConstraintWidget {
    public ConstraintWidget[] children = new ConstraintWidget[4];
    public int childCount = 0;

    public abstract void markChildrenDirty();
}
