package com.syrino.ecs_c04.logic.model

/**
 * context is a plain String that carries the Context below serialized as JSON, so this class's
 * types do not check its fields.
 */
class SendMeetChatRequest(
    val smsType: String,//消息类型, 例如(擎过锁/头盔/密终端—pjs-front,无人机—nobody,上级/同级—mims-front，改装警报主机—alarm_redirection(本例)
    val contentType: Int,//消息类型
    val srcCode: String,//当前用户userId
    val context: String,//消息内容json类，见下
    val trialCode: String,//会议trialCode
    val meetingId: String,//会议编号
    val meetingDomainCode: String,//当前用户DomainCode
    val destCode: String//接收用户userId
) {
    /**
     * 消息内容json类
     *contentType 为1，不用传，直接传{content}
     * contentType 为2,3,4,需要传{contentType,content,srcImg,srcssdwmc,srcname,trialCode,destName,type,fileName}
     */
    data class Context(
        val contentType: Int,
        val content: String,
        val srcImg: String,//当前用户头像url
        val srcssdwmc: String,//当前用户所属部门
        val srcname: String,//当前用户名称
        val trialCode: String,//会议trialCode
        val destName: String,//接收用户名称
        val type: String,//会议内为"meet",会议外为"edp"
        val fileName: String//"内容类型为文件的时候需要"
    )
}
