/*
 * Groups child widgets under one ConstraintWidget and forwards solver registration, reset and
 * nested resolution to them, visiting children in list order.
 */
package widgets;

import java.util.ArrayList;
import solver.LinearSystem;

public class WidgetContainer extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    /**
     * Only recurses into children that are containers themselves, and no other work is done at any
     * level.
     */
    public void resolveChildren() {
        if (this.children == null) {
            return;
        }
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            ConstraintWidget constraintWidget = this.children.get(i);
            if (constraintWidget instanceof WidgetContainer) {
                ((WidgetContainer) constraintWidget).resolveChildren();
            }
        }
    }

    /**
     * Children are removed before the base reset runs.
     */
    @Override // widgets.ConstraintWidget
    public void reset() {
        this.children.clear();
        super.reset();
    }

    /**
     * The container registers itself first, then each child in list order.
     */
    @Override // widgets.ConstraintWidget
    public final void addToSystem(LinearSystem linearSystem) {
        super.addToSystem(linearSystem);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            this.children.get(i).addToSystem(linearSystem);
        }
    }
}
