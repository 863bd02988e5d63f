/*
 * Shows a list of self-test results in a RecyclerView, one row per bean with its name and then a
 * pass or fail icon, a spinner, or neither. ViewHolder looks up the row's child views once when a
 * row is created. onBindViewHolder then reads the bean at that position and sets every visibility
 * again, because rows are reused for other beans. getItemCount reads the shared list directly, so
 * edits to that list appear only after the caller notifies the adapter.
 */
package com.syrino.ecs_c04.ui.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.ecs_c04.logic.model.SelfTestBean;
import com.syrino.ecs_c04_hlwft.R;

import java.util.List;

public class SelfTestAdapter extends RecyclerView.Adapter<SelfTestAdapter.ViewHolder> {
    private Context context;
    private List<SelfTestBean> selfList;
    private LayoutInflater inflater;

    public SelfTestAdapter(Context context, List<SelfTestBean> selfList) {
        this.context = context;
        this.selfList = selfList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row is not attached here; RecyclerView attaches it to
        // the list itself.
        View view = inflater.inflate(R.layout.item_self_test_result, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {
        SelfTestBean bean = selfList.get(position);
        holder.viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.tvName.setText(bean.testName);
        // Each branch sets both the icon and the spinner, so a reused row keeps nothing from its
        // previous bean. For example, a checked bean with isPass true shows a green check and no
        // spinner. An unchecked bean that is loading shows only the spinner. An unchecked bean
        // that is not loading shows neither.
        if (bean.isChecked){
            holder.progressBar.setVisibility(View.GONE);
            holder.ivCheck.setImageResource(bean.isPass ?  R.drawable.ic_check_green_24dp : R.drawable.ic_close_red_24dp);
            holder.ivCheck.setVisibility(View.VISIBLE);
        }else {
            holder.ivCheck.setVisibility(View.GONE);
            if (bean.isLoading){
                holder.progressBar.setVisibility(View.VISIBLE);
            }else {
                holder.progressBar.setVisibility(View.GONE);
            }
        }
        holder.viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return selfList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View viewItem;
        TextView tvName;
        TextView tvIsPass;
        ProgressBar progressBar;
        ImageView ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            viewItem = itemView.findViewById(R.id.view_item);
            tvName = itemView.findViewById(com.syrino.ecs_c04_hlwft_fuyang.R.id.tv_name);
            tvIsPass = itemView.findViewById(R.id.tv_is_pass);
            progressBar = itemView.findViewById(R.id.progress_bar);
            ivCheck = itemView.findViewById(R.id.iv_check);
        }
    }
}
