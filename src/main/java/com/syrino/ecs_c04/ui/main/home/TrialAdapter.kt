/*
 * Shows a list of trial records in a RecyclerView, using a grid card layout on tablets and a row
 * layout on other devices, with every holder sharing the status label and go button from
 * BaseViewHolder. onCreateViewHolder picks the layout and wires clicks to one listener stored on
 * the adapter, and onBindViewHolder fills the views from the list entry at that position. A host
 * registers the listener with addOnItemClickListener, and clicks made before that are dropped.
 */
package com.syrino.ecs_c04.ui.main.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrino.ecs_c04.logic.model.TrialResponse
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04_hlwft.R

/**
 * The adapter reads list by index on every bind and returns its size as the count, so a caller
 * that changes the list must also notify the adapter.
 */
class TrialAdapter(val context: Context, val list: MutableList<TrialResponse.Result>) : RecyclerView.Adapter<TrialAdapter.BaseViewHolder>() {
    /**
     * Only one listener is kept; each call to addOnItemClickListener replaces the previous one,
     * and the null start value makes the click lambdas do nothing.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Holds the two views that both layouts contain, so onBindViewHolder can set the status and go
     * label without checking the holder kind.
     */
    inner open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val trialStatus: TextView = view.findViewById<TextView>(R.id.trialStatus)
        val tvGo: TextView = view.findViewById<TextView>(R.id.tv_go)
    }

    inner class ViewGridHolder(view: View) : BaseViewHolder(view) {
        val tv_ah: TextView = view.findViewById<TextView>(R.id.tv_ah)
        val tv_ajMc: TextView = view.findViewById<TextView>(R.id.tv_ajMc)
        val tv_pqkssj: TextView = view.findViewById<TextView>(R.id.tv_pqkssj)
        val tv_ktfgMc: TextView = view.findViewById<TextView>(R.id.tv_ktfgMc)
        val tv_sjyMc: TextView = view.findViewById<TextView>(R.id.tv_sjyMc)
        val tv_partyNames: TextView = view.findViewById<TextView>(R.id.tv_partyNames)
        val frameLayout2: FrameLayout = view.findViewById<FrameLayout>(R.id.frameLayout2)

    }

    inner class ViewLineHolder(view: View) : BaseViewHolder(view) {
        val ivIcon: ImageView = view.findViewById<ImageView>(R.id.iv_icon)
        val tvTitle: TextView = view.findViewById<TextView>(R.id.tv_title)
        val tvContent: TextView = view.findViewById<TextView>(R.id.tv_content)
        val tvTime: TextView = view.findViewById<TextView>(R.id.tv_time)
        val tvType: TextView = view.findViewById<TextView>(R.id.tv_type)
        val flType: FrameLayout = view.findViewById<FrameLayout>(R.id.fl_type)
        val tvMessage: TextView = view.findViewById<TextView>(R.id.tv_message)
    }

    /**
     * The layout is chosen by AppUtils.isTabletDevice rather than viewType, so on one device every
     * holder is the same kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = if (AppUtils.isTabletDevice(context)) {
            val rootView = LayoutInflater.from(context).inflate(R.layout.item_trial_grid, parent, false)
            ViewGridHolder(rootView)
        } else {
            val rootView = LayoutInflater.from(context).inflate(R.layout.item_trial, parent, false)
            ViewLineHolder(rootView)
        }
        // Listeners are attached once per holder, and the position is read when the click happens,
        // so a recycled holder reports the row it currently shows.
        viewHolder.tvGo.setOnClickListener {
            mOnItemClickListener?.onItemClick(viewHolder.adapterPosition)
        }
        (viewHolder as? ViewLineHolder)?.tvMessage?.setOnClickListener {
            mOnItemClickListener?.onMessageItemClick(viewHolder.adapterPosition)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val result = list[position]
        // Only statuses 0, 1 and 2 are handled; any other value sets nothing, so a recycled holder
        // keeps the text and color it showed before.
        when (result.trialStatus) {
            0 -> {
                holder.trialStatus.text = "未开始"
                holder.trialStatus.setTextColor(context.resources.getColor(R.color.trial_Status_2))

            }
            1 -> {
                holder.trialStatus.text = "进行中"
                holder.trialStatus.setTextColor(context.resources.getColor(R.color.trial_Status_3))

            }
            2 -> {
                holder.trialStatus.text = "已结束"
                holder.trialStatus.setTextColor(context.resources.getColor(R.color.trial_Status_1))

            }
        }
        // Trial types 1 to 4 set the go label on both layouts, but the message text, type text,
        // type background and icon only on row holders, since the grid layout lacks those views.
        when (result.trialType) {
            1 -> {
                holder.tvGo.text = "进入庭审"
                if (holder is ViewLineHolder) {
                    holder.tvMessage.text = "庭审信息"
                    holder.tvType.text = "庭\n审"
                    holder.flType.background = context.resources.getDrawable(R.drawable.background_trial_type_tingshen)
                    holder.ivIcon.background = context.resources.getDrawable(R.drawable.ic_tingshen)

                }

            }
            2 -> {
                holder.tvGo.text = "进入谈话"
                if (holder is ViewLineHolder) {
                    holder.tvMessage.text = "谈话信息"
                    holder.tvType.text = "谈\n话"
                    holder.flType.background = context.resources.getDrawable(R.drawable.background_trial_type_tanhua)
                    holder.ivIcon.background = context.resources.getDrawable(R.drawable.ic_tanhua)

                }

            }
            3 -> {
                holder.tvGo.text = "进入会商"
                if (holder is ViewLineHolder) {
                    holder.tvMessage.text = "会商信息"
                    holder.tvType.text = "会\n商"
                    holder.flType.background = context.resources.getDrawable(R.drawable.background_trial_type_huishang)
                    holder.ivIcon.background = context.resources.getDrawable(R.drawable.ic_huishang)
                }
            }
            4 -> {
                holder.tvGo.text = "进入接访"
                if (holder is ViewLineHolder) {
                    holder.tvMessage.text = "接访信息"
                    holder.tvType.text = "接\n访"
                    holder.flType.background = context.resources.getDrawable(R.drawable.background_trial_type_jiefang)
                    holder.ivIcon.background = context.resources.getDrawable(R.drawable.ic_jiefang)
                }
            }

        }

        // Row holders show only ah, ajMc and a time range, while grid holders also show ktfgMc,
        // partyNames and sjyMc.
        if (holder is ViewLineHolder) {
            holder.tvTitle.text = result.ah
            holder.tvContent.text = result.ajMc
            // Both times are cut to at most their first five characters. For example, "09:30:00"
            // becomes "09:30", and a shorter time is shown whole. The
            // grid branch shows pqkssj uncut.
            holder.tvTime.text = result.ktrq+" "+result.pqkssj.take(5)+"-"+result.pqjssj.take(5)
        } else {
            // The cast cannot fail here, because onCreateViewHolder only ever builds a
            // ViewLineHolder or a ViewGridHolder.
            holder as ViewGridHolder
            holder.tv_ah.text = result.ah
            holder.tv_ajMc.text = result.ajMc
            holder.tv_ktfgMc.text = result.ktfgMc
            holder.tv_partyNames.text =result.partyNames
            holder.tv_pqkssj.text = result.ktrq+" "+ result.pqkssj
            holder.tv_sjyMc.text =result.sjyMc

            //宫格模式适配不同屏幕
            val layoutParams = holder.frameLayout2.layoutParams
            // The height is 0.6 of one third of the screen width less an 80dp margin; for example,
            // a 1080 width with the margin at 240 gives (1080 - 240) / 3 = 280, times 0.6 = 168.
            layoutParams.height = ((AppUtils.getScreenWidth() - AppUtils.dip2Px(context, 80f)) / 3 * 0.6).toInt()
            // The params are set back on the view so it lays out again with the new height.
            holder.frameLayout2.layoutParams = layoutParams
        }

    }

    /**
     * Both callbacks receive the adapter position, and the host uses it to index the same list it
     * handed to this adapter.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onMessageItemClick(position: Int)
    }

    fun addOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }
}
