package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @ProjectName: c04
 * @Description:
 *      发送 EventBus，让首页刷新数据
 * 传入参数类一旦生成不可再改变
 */
class RefreshHomeBean(val alarmTrialCode: String)
