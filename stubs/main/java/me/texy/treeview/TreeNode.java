// Stand-in for TreeView (me.texy.treeview): one node of the tree, at the level its caller gives.
package me.texy.treeview;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    private final Object value;
    private final int level;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private boolean selected;
    private boolean expanded;

    public TreeNode(Object value, int level) {
        this.value = value;
        this.level = level;
    }

    /** The invisible node the top level hangs on. */
    public static TreeNode root() {
        return new TreeNode(null, -1);
    }

    public void addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public Object getValue() {
        return value;
    }

    public int getLevel() {
        return level;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
