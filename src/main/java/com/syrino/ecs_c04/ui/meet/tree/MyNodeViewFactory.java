/*
 * Gives the treeview library a layout and a view binder for each node depth: level 0 gets the
 * first-level layout and a binder that also turns the expand arrow, and every other level gets the
 * second-level ones. Both binders extend CheckableNodeViewBinder and name R.id.checkBox as the
 * view the library uses for checking. Labels come from String.valueOf on the node value, so a null
 * value shows as "null".
 */
package com.syrino.ecs_c04.ui.meet.tree;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrino.ecs_c04_hlwft.R;

import me.texy.treeview.TreeNode;
import me.texy.treeview.base.BaseNodeViewBinder;
import me.texy.treeview.base.BaseNodeViewFactory;
import me.texy.treeview.base.CheckableNodeViewBinder;

/**
 * 选择参会人员的树：第0层为分组(可展开)，第1层为人员，两层都可勾选
 */
public class MyNodeViewFactory extends BaseNodeViewFactory {

    @Override
    public int getLayoutId(int level) {
        // Any level other than 0, including 2 or deeper, uses the second-level layout.
        return level == 0 ? R.layout.item_tree_first_level : R.layout.item_tree_second_level;
    }

    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int level) {
        if (level == 0) {
            // A new binder is built for each view passed in; it keeps references to that view's
            // children.
            return new FirstLevelNodeViewBinder(view);
        }
        return new SecondLevelNodeViewBinder(view);
    }

    static class FirstLevelNodeViewBinder extends CheckableNodeViewBinder {
        private final TextView textView;
        private final ImageView imageView;

        FirstLevelNodeViewBinder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.node_name_view);
            imageView = itemView.findViewById(R.id.arrow_img);
        }

        @Override
        public int getCheckableViewId() {
            return R.id.checkBox;
        }

        @Override
        public void bindView(TreeNode treeNode) {
            textView.setText(String.valueOf(treeNode.getValue()));
            // The arrow is rotated 90 degrees when expanded and 0 when collapsed, set again on
            // each bind.
            imageView.setRotation(treeNode.isExpanded() ? 90 : 0);
        }
    }

    static class SecondLevelNodeViewBinder extends CheckableNodeViewBinder {
        private final TextView textView;

        SecondLevelNodeViewBinder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.node_name_view);
        }

        @Override
        public int getCheckableViewId() {
            return R.id.checkBox;
        }

        @Override
        public void bindView(TreeNode treeNode) {
            // Shows only the label; leaf nodes have no arrow view to update.
            textView.setText(String.valueOf(treeNode.getValue()));
        }
    }
}
