// Stand-in for TreeView (me.texy.treeview): picks each level's row layout and the binder that fills it.
package me.texy.treeview.base;

import android.view.View;

public abstract class BaseNodeViewFactory {

    public abstract int getLayoutId(int level);

    public abstract BaseNodeViewBinder getNodeViewBinder(View view, int level);
}
