// Stand-in for TreeView (me.texy.treeview): the nodes as a vertical list, expandable and checkable.
package me.texy.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import me.texy.treeview.base.BaseNodeViewBinder;
import me.texy.treeview.base.BaseNodeViewFactory;
import me.texy.treeview.base.CheckableNodeViewBinder;

public class TreeView {

    private final TreeNode root;
    private final BaseNodeViewFactory factory;
    private final LayoutInflater inflater;
    private final LinearLayout rows;
    private final ScrollView view;

    public TreeView(TreeNode root, Context context, BaseNodeViewFactory factory) {
        this.root = root;
        this.factory = factory;
        inflater = LayoutInflater.from(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        // The stub lays the rows out in a ScrollView, while TreeView shows its nodes in a
        // RecyclerView.
        view = new ScrollView(context);
        view.addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setExpanded(true);
        refresh();
    }

    public View getView() {
        return view;
    }

    public void expandAll() {
        for (TreeNode node : getAllNodes()) {
            node.setExpanded(true);
        }
        refresh();
    }

    /** Every node under the root, depth first, in the order they were added. */
    public List<TreeNode> getAllNodes() {
        List<TreeNode> nodes = new ArrayList<>();
        collect(root, nodes, false);
        return nodes;
    }

    private static void collect(TreeNode parent, List<TreeNode> nodes, boolean shownOnly) {
        for (TreeNode child : parent.getChildren()) {
            nodes.add(child);
            if (!shownOnly || child.isExpanded()) {
                collect(child, nodes, shownOnly);
            }
        }
    }

    /** Builds a row for each node whose parents are all expanded. */
    private void refresh() {
        rows.removeAllViews();
        List<TreeNode> shown = new ArrayList<>();
        collect(root, shown, true);
        for (TreeNode node : shown) {
            View row = inflater.inflate(factory.getLayoutId(node.getLevel()), rows, false);
            BaseNodeViewBinder binder = factory.getNodeViewBinder(row, node.getLevel());
            binder.bindView(node);
            if (!node.getChildren().isEmpty()) {
                row.setOnClickListener(v -> {
                    node.setExpanded(!node.isExpanded());
                    refresh();
                });
            }
            if (binder instanceof CheckableNodeViewBinder) {
                CompoundButton check = row.findViewById(((CheckableNodeViewBinder) binder).getCheckableViewId());
                check.setChecked(node.isSelected());
                check.setOnClickListener(v -> {
                    select(node, check.isChecked());
                    refresh();
                });
            }
            rows.addView(row);
        }
    }

    /** A node takes its children with it; a parent is selected while all its children are. */
    private static void select(TreeNode node, boolean selected) {
        setSubtree(node, selected);
        for (TreeNode parent = node.getParent(); parent != null && parent.getLevel() >= 0; parent = parent.getParent()) {
            boolean all = true;
            for (TreeNode child : parent.getChildren()) {
                all &= child.isSelected();
            }
            parent.setSelected(all);
        }
    }

    private static void setSubtree(TreeNode node, boolean selected) {
        node.setSelected(selected);
        for (TreeNode child : node.getChildren()) {
            setSubtree(child, selected);
        }
    }
}
