package com.iplanet.jato.model;

/**
 * Stand-in for the web framework's tree model base: it keeps the current node and its level, and
 * declares the navigation that a tree view walks.
 */
public abstract class TreeModelBase {
    private Object currentNode = null;
    private int nodeLevel = 0;
    private boolean iterationComplete = false;

    public void setCurrentNode(Object node) {
        currentNode = node;
    }

    public Object getCurrentNode() {
        return currentNode;
    }

    public void setNodeLevel(int level) {
        nodeLevel = level;
    }

    public int getNodeLevel() {
        return nodeLevel;
    }

    public void incrementNodeLevel() {
        nodeLevel++;
    }

    public void decrementNodeLevel() {
        nodeLevel--;
    }

    public void setIterationComplete(boolean complete) {
        iterationComplete = complete;
    }

    public abstract void root() throws ModelControlException;

    public abstract boolean firstChild() throws ModelControlException;

    public abstract boolean nextSibling() throws ModelControlException;

    public abstract boolean parent() throws ModelControlException;

    public abstract String getNodeName() throws ModelControlException;
}
