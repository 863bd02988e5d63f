package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @ProjectName: c04
 * @Description:  用来检测网络的类
 * 传入参数类一旦生成不可再改变
 */
class CheckNetBean(val contentType: String, val content: String)
