/*
 * Request pairing one trialCode with a list of user codes.
 */
package com.syrino.ecs_c04.logic.model

class SendPartyMsgRequest(
    val trialCode: String,
    val userCodeList: List<String>
)
