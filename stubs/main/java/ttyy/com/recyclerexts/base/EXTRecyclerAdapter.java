// Stand-in for RecyclerExts (ttyy.com.recyclerexts): a RecyclerView adapter of one row layout over a list.
package ttyy.com.recyclerexts.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class EXTRecyclerAdapter<D> extends RecyclerView.Adapter<EXTViewHolder> {

    private final int layoutId;
    private List<D> datas;

    public EXTRecyclerAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /** Keeps the list itself, so later changes to it show after notifyDataSetChanged. */
    public void setDatas(List<D> datas) {
        this.datas = datas;
    }

    public abstract void onBindViewHolder(EXTViewHolder holder, int position, D data);

    @NonNull
    @Override
    public EXTViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EXTViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EXTViewHolder holder, int position) {
        onBindViewHolder(holder, position, datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
