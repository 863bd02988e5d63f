package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @ProjectName: c04
 * @Description: 发送 EventBus 刷新数据
 */
class RefreshCourtListBean
