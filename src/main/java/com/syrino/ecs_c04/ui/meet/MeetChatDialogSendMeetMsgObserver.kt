/*
 * Observer for the send-chat-message response whose callbacks all do nothing, so subscribing with
 * it ignores every result, errors included.
 */
package com.syrino.ecs_c04.ui.meet

import com.syrino.ecs_c04.logic.model.SendMeetChatResponse

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MeetChatDialogSendMeetMsgObserver internal constructor() : Observer<SendMeetChatResponse> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: SendMeetChatResponse) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }

}
