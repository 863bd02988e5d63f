/*
 * Shows a dialog in which the user picks meeting members from a tree with three top-level groups,
 * built from the first judge, room and party entries of the response. buildTree adds each member
 * as a level-1 node and appends the same member to memberList, so a level-1 node's position lines
 * up with a memberList index. On confirm, getSelectedNodes collects the checked level-1 nodes,
 * maps them to members by that position, posts the result on the default EventBus and closes the
 * dialog.
 */
package com.syrino.ecs_c04.ui.meet

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout

import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeResponse
import com.syrino.ecs_c04.ui.meet.tree.MyNodeViewFactory
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04_hlwft.R

import me.texy.treeview.TreeNode
import me.texy.treeview.TreeView

import org.greenrobot.eventbus.EventBus

class ChooseMemberDialog(
        private val activity: Activity,
        private var trialCode: String,
        romNodeResult: PartyList7RoomNodeResponse.Result
) : Dialog(activity, R.style.myDialog_style) {

    private lateinit var root: TreeNode
    private var viewGroup: ViewGroup? = null
    private var treeView: TreeView? = null

    private var romNodeResult: PartyList7RoomNodeResponse.Result? = null
    /**
     * Holds members in the order buildTree adds them: judge group, then room group, then party
     * group.
     */
    private var memberList: ArrayList<PartyList7RoomNodeResponse.SelectListInfo> = arrayListOf()
    private var choosedList: ArrayList<PartyList7RoomNodeResponse.SelectListInfo> = arrayListOf()

    init {
        setContentView(R.layout.dialog_choose_member)
        this.romNodeResult = romNodeResult
        viewGroup = findViewById<View>(R.id.container) as RelativeLayout
        root = TreeNode.root()
        buildTree()
        treeView = TreeView(root, activity, MyNodeViewFactory())
        viewGroup?.addView(treeView!!.view.apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        })
        treeView?.expandAll()

        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            getSelectedNodes()
        }
    }

    /**
     * Keeps only level-1 nodes so the group headers are skipped and the indices match memberList.
     */
    private fun getSelectedNodes() {
        val allNodes = treeView!!.allNodes
        val selectedOneGroupUserNode: MutableList<TreeNode> = ArrayList()
        Log.d("FXT", "总人数：${allNodes.size}")
        //去掉父节点
        allNodes.forEach { treeNode ->
            if (treeNode.level == 1) {
                selectedOneGroupUserNode.add(treeNode)
            }
        }

        // For example, with 2 judge members, 3 room members and 1 party member, level-1 index 3 is
        // the second room member, which is memberList[3].
        selectedOneGroupUserNode.forEachIndexed { index, treeNode ->
            Log.d("FXT", "index:$index")
            if (treeNode.isSelected) {
                choosedList.add(memberList[index])
                Log.d("FXT", "choose index:$index")
            }
        }

        // With nothing checked, a toast is shown and the dialog stays open.
        if (choosedList.size == 0) {
            AppUtils.showToast("尚未选择人员")
            return
        }

        Log.d("FXT","选人数：${choosedList.size}")

        // Posts the ArrayList itself, so EventBus subscribers receive it as that type.
        EventBus.getDefault().post(choosedList)
        dismiss()
    }

    /**
     * Each group is read through safe calls, so a null list or null treeList gives a null label or
     * no children.
     */
    private fun buildTree() {
        //审判组
        val judgeGroupNode = TreeNode(romNodeResult?.trialjudgeList?.get(0)?.name, 0)
        romNodeResult?.trialjudgeList?.get(0)?.treeList?.forEach {
            val node = TreeNode(it.name, 1)
            node.isSelected = true
            judgeGroupNode.addChild(node)
            memberList.add(it)
        }
        judgeGroupNode.isSelected = true
        root.addChild(judgeGroupNode)
        // 会议节点
        val roomGroupNode = TreeNode(romNodeResult?.roomNodelist?.get(0)?.name, 0)
        romNodeResult?.roomNodelist?.get(0)?.treeList?.forEach {
            val node = TreeNode(it.name, 1)
            roomGroupNode.addChild(node)
            memberList.add(it)
        }
        root.addChild(roomGroupNode)
        // 当事人
        val partyGroupNode = TreeNode(romNodeResult?.trialpartyList?.get(0)?.name, 0)
        romNodeResult?.trialpartyList?.get(0)?.treeList?.forEach {
            val node = TreeNode(it.name, 1)
            node.isSelected = true
            partyGroupNode.addChild(node)
            memberList.add(it)
        }
        partyGroupNode.isSelected = true
        root.addChild(partyGroupNode)
        Log.d("FXT","人数："+memberList.size)
    }
}
