package com.syrino.ecs_c04.logic.model

/**
 * 庭审的 trialRuninfo：修改庭审时保存的参会人员树
 */
class TrialAllPeopleBean(val treeList: List<PartyList7RoomNodeResponse.SelectListInfo>)
