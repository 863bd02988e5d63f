package com.syrino.ecs_c04.logic.model

//trialCode 庭审码
class PartyList7RoomNodeRequest (
    val trialCode: String
){

}
