// Stand-in for RecyclerExts (ttyy.com.recyclerexts): a row holder with shortcuts to set its views.
package ttyy.com.recyclerexts.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EXTViewHolder extends RecyclerView.ViewHolder {

    public EXTViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public void setVisibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
    }

    public void setImageResouce(int id, int resId) {
        ((ImageView) findViewById(id)).setImageResource(resId);
    }
}
