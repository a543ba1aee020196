/*
 * A widget that owns a list of child widgets and passes reset, system registration and recursive
 * updates on to them.
 */
package layout;

import support.WidgetVisitor;

import java.util.ArrayList;

public class WidgetGroup extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    @Override
    public void reset() {
        // Children are dropped before the base reset runs, so the group is already empty when its
        // own state is reset.
        this.children.clear();
        super.reset();
    }

    @Override
    public final void addToSystem(WidgetVisitor system) {
        super.addToSystem(system);
        int childCount = this.children.size();
        // The group registers itself first, then each child in list order. The size is read once,
        // so the list must not change during the loop.
        for (int i = 0; i < childCount; ++i) {
            ConstraintWidget child = this.children.get(i);
            child.addToSystem(system);
        }
    }

    public void updateRecursively() {
        if (this.children == null) {
            return;
        }
        int childCount = this.children.size();
        for (int i = 0; i < childCount; ++i) {
            ConstraintWidget child = this.children.get(i);
            // Only nested groups are visited; plain child widgets are skipped.
            if (child instanceof WidgetGroup) {
                WidgetGroup group = (WidgetGroup) child;
                group.updateRecursively();
            }
        }
    }
}
