package com.syrino.ecs_c04.logic.model

/**
 * 举手状态变更：code 为 1 时放下 userId 的举手，其他值清空全部举手
 */
class RaiseMessage {
    @JvmField
    var code: Int = 0

    @JvmField
    var userId: String? = null
}
