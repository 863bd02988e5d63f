/*
 * Renders a meeting chat history in a RecyclerView, giving each message one of six bubble layouts
 * or a blank row. getItemViewType parses the message's JSON context with Gson and combines the
 * message's sendType with the parsed contentType into a view type code. onCreateViewHolder
 * inflates the matching layout and, for image and file bubbles, wires a click that reports the row
 * position to the one registered listener. onBindViewHolder parses the same JSON again and fills
 * in names, text, pictures or a file-type icon, so every row is parsed at least twice per display.
 */
package com.syrino.ecs_c04.ui.meet.chat

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.syrino.ecs_c04.kotlin.equal
import com.syrino.ecs_c04.logic.model.MeetChatContentResponse
import com.syrino.ecs_c04.logic.model.SendMeetChatRequest
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04.view.GlideRoundTransform
import com.syrino.ecs_c04_hlwft.R

/**
 * msgList is read by position in every callback, so whoever owns the list must keep it in step
 * with the adapter's notify calls, or a position may point past its end.
 */
class MeetChatAdapter(val context: Context, private val msgList: List<MeetChatContentResponse.Result>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * -1 空
     * 0 发送文字
     * 1 接收的文字
     * 2 发送的图片
     * 3 接收的图片
     * 4 发送的文件
     * 5 接收的文件
     */

    override fun getItemViewType(position: Int): Int {
        // sendType 0 selects the right-side (sent) codes and sendType 1 the left-side (received)
        // codes. For example, sendType 1 with contentType 2 yields 3, a received image. Any other
        // sendType, or any contentType other than 1, 2 or 5, falls to -1 and shows the empty row.
        return when (msgList[position].sendType) {
            0 -> {
                // A fresh Gson instance parses the context string on every call, and a string that
                // is not valid JSON makes this throw while the list is laid out.
                when (Gson().fromJson(msgList[position].context, SendMeetChatRequest.Context::class.java).contentType) {
                    1 -> 0
                    2 -> 2
                    5 -> 4
                    else -> -1
                }
            }

            1 -> {
                when (Gson().fromJson(msgList[position].context, SendMeetChatRequest.Context::class.java).contentType) {
                    1 -> 1
                    2 -> 3
                    5 -> 5
                    else -> -1
                }
            }

            else -> -1
        }
    }

    /**
     * Click listeners are attached once here rather than in onBindViewHolder, so recycling a
     * holder does not stack listeners. The position is read at click time through adapterPosition,
     * so it follows later inserts and removals and may be RecyclerView.NO_POSITION for a row being
     * removed.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Text bubbles get no click listener, so tapping them reports nothing.
            0 -> RightTextHolder(LayoutInflater.from(context).inflate(R.layout.item_meet_right_text, parent, false))
            1 -> LeftTextHolder(LayoutInflater.from(context).inflate(R.layout.item_meet_left_chat, parent, false))
            2 -> {
                val rightImgHolder = RightImgHolder(LayoutInflater.from(context).inflate(R.layout.item_meet_right_img, parent, false))
                rightImgHolder.ivContent.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mOnItemClickListener?.onChatItemClick(rightImgHolder.adapterPosition)
                    }
                })
                return rightImgHolder
            }
            3 -> {
                val leftImgHolde = LeftImgHolder(LayoutInflater.from(context).inflate(R.layout.item_meet_left_img, parent, false))
                leftImgHolde.ivContent.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mOnItemClickListener?.onChatItemClick(leftImgHolde.adapterPosition)
                    }
                })
                return leftImgHolde
            }
            4 -> {
                val rightFileHolder = RightFileHolder(LayoutInflater.from(context).inflate(R.layout.item_meet_right_file, parent, false))
                rightFileHolder.rlContent.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mOnItemClickListener?.onChatItemClick(rightFileHolder.adapterPosition)
                    }
                })
                return rightFileHolder
            }
            5 -> {
                val leftFileHolder = LeftFileHolder(LayoutInflater.from(context).inflate(R.layout.item_meet_left_file, parent, false))
                leftFileHolder.rlContent.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mOnItemClickListener?.onChatItemClick(leftFileHolder.adapterPosition)
                    }
                })
                return leftFileHolder
            }
            -1 -> EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_empty, parent, false))
            else -> throw IllegalArgumentException()
        }
    }

    override fun getItemCount(): Int {
        return msgList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This local named context shadows the adapter's Context property, which is why the
        // Android context is written as this.context in the rest of this method.
        val context = Gson().fromJson(msgList[position].context, SendMeetChatRequest.Context::class.java)
        // The circle crop is used for the sender avatars in all four text and image bubbles.
        val options = RequestOptions.circleCropTransform()
        val options1 = RequestOptions().transform(GlideRoundTransform(this.context, 10))

        if (holder is RightTextHolder) {
            // The name line joins srcssdwmc and srcname with a colon, so values "A" and "B" show
            // as "A:B".
            holder.tvName.text = "${context.srcssdwmc}:${context.srcname}"
            // When type equals "select", destName is placed before the message text, separated by
            // two spaces.
            if (equal(context.type, "select"))
                holder.tvContent.text = "${context.destName}  ${context.content}"
            else
                holder.tvContent.text = context.content
            Glide.with(this.context).load(ECSUtils.getImgUrl(context.srcImg)).apply(options).into(holder.ivIcon)
        } else if (holder is LeftTextHolder) {
            holder.tvName.text = "${context.srcssdwmc}:${context.srcname}"
            if (equal(context.type, "select"))
                // Both parts pass through TextUtils.htmlEncode before Html.fromHtml, so markup
                // typed into a message is shown as text and only the added font tag turns destName
                // red. Because of the string templates, a null destName or content is shown as the
                // word null.
                holder.tvContent.text = Html.fromHtml("<font color='#F82828'>${TextUtils.htmlEncode("${context.destName}")}</font>  ${TextUtils.htmlEncode("${context.content}")}")
            else holder.tvContent.text = context.content
            Glide.with(this.context).load(ECSUtils.getImgUrl(context.srcImg)).apply(options).into(holder.ivIcon)
        } else if (holder is RightImgHolder) {
            holder.tvName.text = "${context.srcssdwmc}:${context.srcname}"
            if (equal(context.type, "select")) {
                // Visibility is set in both branches because holders are recycled; without the
                // GONE branch a row could keep the destName of the message it showed before.
                holder.tvDest.visibility = View.VISIBLE
                holder.tvDest.text = context.destName
            } else holder.tvDest.visibility = View.GONE
            // For image messages content holds the picture's path, turned into a loadable address
            // by ECSUtils.getImgUrl. The same helper resolves the avatar below.
            Glide.with(this.context).load(ECSUtils.getImgUrl(context.content)).into(holder.ivContent)
            Glide.with(this.context).load(ECSUtils.getImgUrl(context.srcImg)).apply(options).into(holder.ivIcon)
        } else if (holder is LeftImgHolder) {
            holder.tvName.text = "${context.srcssdwmc}:${context.srcname}"
            if (equal(context.type, "select")) {
                holder.tvDest.visibility = View.VISIBLE
                holder.tvDest.text = context.destName
            } else holder.tvDest.visibility = View.GONE
            Glide.with(this.context).load(ECSUtils.getImgUrl(context.content)).into(holder.ivContent)
            Glide.with(this.context).load(ECSUtils.getImgUrl(context.srcImg)).apply(options).into(holder.ivIcon)
        } else if (holder is RightFileHolder) {
            // File bubbles show only srcname, without the combined name used by the other bubbles.
            holder.tvName.text = context.srcname
            holder.tvFileName.text = context.fileName
            // The icon is chosen from the ending of content, not fileName. For example, a content
            // of "plan.docx" gives ic_doc and "sheet.xlsx" gives ic_excel. The test is
            // case-sensitive, so "PLAN.DOCX" falls through to the generic icon.
            if (context.content.endsWith("doc") || context.content.endsWith("docx")) {
                Glide.with(this.context).load(R.drawable.ic_doc).into(holder.ivFile)
            } else if (context.content.endsWith("txt")) {
                Glide.with(this.context).load(R.drawable.ic_text).into(holder.ivFile)
            } else if (context.content.endsWith("xls") || context.content.endsWith("xlsx")) {
                Glide.with(this.context).load(R.drawable.ic_excel).into(holder.ivFile)
            } else {
                Glide.with(this.context).load(R.drawable.ic_round_file_24).into(holder.ivFile)
            }
        } else if (holder is LeftFileHolder) {
            holder.tvName.text = context.srcname
            holder.tvFileName.text = context.fileName
            // This chain repeats the right-side one, so a new file type has to be added to both.
            if (context.content.endsWith("doc") || context.content.endsWith("docx")) {
                Glide.with(this.context).load(R.drawable.ic_doc).into(holder.ivFile)
            } else if (context.content.endsWith("txt")) {
                Glide.with(this.context).load(R.drawable.ic_text).into(holder.ivFile)
            } else if (context.content.endsWith("xls") || context.content.endsWith("xlsx")) {
                Glide.with(this.context).load(R.drawable.ic_excel).into(holder.ivFile)
            } else {
                Glide.with(this.context).load(R.drawable.ic_round_file_24).into(holder.ivFile)
            }
        }
    }

    /**
     * Each holder looks up its views once when created, and onBindViewHolder then writes into
     * these fields through the is checks.
     */
    inner class RightTextHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvTime = view.findViewById<TextView>(R.id.tv_time)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
    }

    inner class LeftTextHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvTime = view.findViewById<TextView>(R.id.tv_time)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
    }

    inner class RightImgHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivContent = view.findViewById<ImageView>(R.id.iv_content)
        val tvTime = view.findViewById<TextView>(R.id.tv_time)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvDest = view.findViewById<TextView>(R.id.tv_dest)
        val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
    }

    inner class LeftImgHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivContent = view.findViewById<ImageView>(R.id.iv_content)
        val tvTime = view.findViewById<TextView>(R.id.tv_time)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvDest = view.findViewById<TextView>(R.id.tv_dest)
        val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
    }

    inner class RightFileHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlContent = view.findViewById<RelativeLayout>(R.id.rl_content)
        val tvTime = view.findViewById<TextView>(R.id.tv_time)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvFileName = view.findViewById<TextView>(R.id.tv_file_name)
        val tvFileSize = view.findViewById<TextView>(R.id.tv_file_size)
        val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
        /**
         * The file icon view is looked up by the id ic_file, unlike the iv_ ids used for the other
         * images.
         */
        val ivFile = view.findViewById<ImageView>(R.id.ic_file)
    }

    inner class LeftFileHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlContent = view.findViewById<RelativeLayout>(R.id.rl_content)
        val tvTime = view.findViewById<TextView>(R.id.tv_time)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvFileName = view.findViewById<TextView>(R.id.tv_file_name)
        val tvFileSize = view.findViewById<TextView>(R.id.tv_file_size)
        val ivIcon = view.findViewById<ImageView>(R.id.iv_icon)
        val ivFile = view.findViewById<ImageView>(R.id.ic_file)
    }

    /**
     * Nothing is bound for this holder because it matches none of the is checks, although its
     * context JSON is still parsed.
     */
    inner class EmptyHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Receives the adapter position of a tapped image or file bubble, which the caller can use to
     * index its own copy of the message list.
     */
    interface OnItemClickListener {
        fun onChatItemClick(position: Int)
    }

    /**
     * Only one listener is held: each call to addOnItemClickListener replaces the previous one,
     * and clicks made before any call are dropped by the safe call.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    fun addOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }
}
