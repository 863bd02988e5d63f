/*
 * Pairs a record id with trialRuninfo text; TrialRuningInfo nests a list of SelectListInfo.
 */
package com.syrino.ecs_c04.logic.model

class ModifyTrialRequest(

    val id: Int,
    var trialRuninfo: String

)

{
    data class TrialRuningInfo(
        var treeList: List<PartyList7RoomNodeResponse.SelectListInfo>
    )
}
