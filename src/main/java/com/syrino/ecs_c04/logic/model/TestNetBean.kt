/*
 * Pairs a running flag with the kind of network test.
 */
package com.syrino.ecs_c04.logic.model

class TestNetBean(
    val isRun: Boolean,
    val netType: Int//1.UP、2.DOWN、3.PING
)
