package com.iplanet.jato.view;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.model.TreeModelBase;

import java.util.HashSet;

/**
 * Stand-in for the web framework's tree view: it keeps which nodes are expanded, and shows its
 * model's nodes one a line, indented by level, as the tree tags walk it.
 */
public class TreeView implements View {
    private TreeModelBase model;
    private StateData stateData = new StateData();

    /**
     * The parent and name are dropped in this stub, while the framework's TreeView keeps both, as
     * each of its views does.
     */
    public TreeView(View parent, String name, TreeModelBase model) {
        this.model = model;
    }

    public StateData getStateData() {
        return stateData;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        try {
            model.root();
            do {
                sb.append('\n');
                for (int i = 0; i <= model.getNodeLevel(); i++) {
                    sb.append("  ");
                }
                sb.append(model.getNodeName());
                if (!model.firstChild()) {
                    while (!model.nextSibling()) {
                        if (!model.parent()) {
                            return sb.toString();
                        }
                    }
                }
            } while (true);
        } catch (ModelControlException e) {
            return sb.append(" ").append(e.getMessage()).toString();
        }
    }

    public static class StateData {
        private HashSet expanded = new HashSet();

        public void setNodeExpanded(String nodeId, boolean expand) {
            if (expand) {
                expanded.add(nodeId);
            } else {
                expanded.remove(nodeId);
            }
        }

        public boolean isNodeExpanded(String nodeId) {
            return expanded.contains(nodeId);
        }
    }
}
