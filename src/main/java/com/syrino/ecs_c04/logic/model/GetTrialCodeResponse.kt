/*
 * Holds a reply made of a status code, a description text and a list of Result records, each
 * describing one meeting linked to a trial code.
 */
package com.syrino.ecs_c04.logic.model

data class GetTrialCodeResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
) {
    /**
     * Overrides the generated data-class text so that desc is wrapped in single quotes, and result
     * prints through each Result's own toString.
     */
    override fun toString(): String {
        return "GetTrialCodeResponse(code=$code, desc='$desc', result=$result)"
    }

    /**
     * negativeFields and treeList are typed List<Any>, so callers must cast their elements
     * themselves.
     */
    data class Result(
        val createTime: String,
        val id: Int,
        val isdel: Int,
        val mediaMode: Int,
        val meetCode: String,
        val meetingDomainCode: String,
        val meetingId: String,
        val meetingStartTime: String,
        val meetingStatus: Int,
        val negativeFields: List<Any>,
        val nofuzzy: Int,
        val treeList: List<Any>,
        val trialCode: String
    ) {
        /**
         * Lists every field in declaration order and quotes only the String ones.
         */
        override fun toString(): String {
            return "Result(createTime='$createTime', id=$id, isdel=$isdel, mediaMode=$mediaMode, " +
                    "meetCode='$meetCode', meetingDomainCode='$meetingDomainCode', meetingId='$meetingId', " +
                    "meetingStartTime='$meetingStartTime', meetingStatus=$meetingStatus, " +
                    "negativeFields=$negativeFields, nofuzzy=$nofuzzy, treeList=$treeList, trialCode='$trialCode')"
        }
    }
}
