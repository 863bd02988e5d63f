package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @ProjectName: c04
 * @Description: 退出登陆时，发送EventBus
 */
class LogoutMessage
