// Stand-in for TreeView (me.texy.treeview): fills one row of the tree from its node.
package me.texy.treeview.base;

import android.view.View;

import me.texy.treeview.TreeNode;

public abstract class BaseNodeViewBinder {

    protected final View itemView;

    public BaseNodeViewBinder(View itemView) {
        this.itemView = itemView;
    }

    public abstract void bindView(TreeNode treeNode);
}
