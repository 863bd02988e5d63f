// Stand-in for TreeView (me.texy.treeview): a row with a check box that selects its node.
package me.texy.treeview.base;

import android.view.View;

public abstract class CheckableNodeViewBinder extends BaseNodeViewBinder {

    public CheckableNodeViewBinder(View itemView) {
        super(itemView);
    }

    /** The id of the row's CompoundButton (a CheckBox). */
    public abstract int getCheckableViewId();
}
