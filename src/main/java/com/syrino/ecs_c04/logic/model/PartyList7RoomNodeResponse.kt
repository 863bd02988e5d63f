/*
 * Plain data holders for a response that carries a status code, a description and a result; the
 * result pairs one case trial record with four lists of selectable nodes that can nest into trees.
 */
package com.syrino.ecs_c04.logic.model

data class PartyList7RoomNodeResponse(
    val code: Int,
    val desc: String,
    val result: Result
) {
    /**
     * All four lists use the same node type, so any code that walks one tree can walk the others.
     */
    data class Result(
        var caseTrialHolder: CaseTrialHolder,
        val selectList: List<SelectListInfo>,
        val trialjudgeList: List<SelectListInfo>,
        val roomNodelist: List<SelectListInfo>,
        val trialpartyList: List<SelectListInfo>
    )

    data class CaseTrialHolder(
        var createTime: String,
        var id: Int
    )

    /**
     * A node holds its children in treeList with this same type, so trees can nest to any depth;
     * its fields are var and can be changed in place.
     */
    data class SelectListInfo(
        var img: String,
        var sortTime: Long,
        var dataType: String,
        var pid: String,
        var className: String,
        var label: String,
        var isLocal: Int,
        var selectedCount: Int,//已选中数量
        var obj: ObjInfo,
        var hasChild: Boolean,
        var name: String,//名称
        var noSelectCount: Int,//分组未选中数量
        var id: String,
        var selected: Boolean,//本地记录 是否选中
        var treeList: MutableList<SelectListInfo>//下级节点
    ) {
        /**
         * Person details attached to a node through obj.
         */
        data class ObjInfo(
            var domainCode: String,
            var faceStatus: Int,
            var ssdwMc: String,
            var name: String,
            var trialRole: String,
            var ocrStatus: Int,
            var checkuseridStatus: Int,
            var id: Long,
            var userCode: String
        )
    }
}
