package com.syrino.cmf.sdp;

/**
 * 所有SDP消息的基类
 * <p>
 * Every request, reply and notice between the SDK and the native engine is one of these. The
 * public fields of a subclass are its JSON body; m_nMessageType is the message id.
 */
public class SdpMessageBase {

    public int m_nMessageType;

    public SdpMessageBase(int msgType) {
        m_nMessageType = msgType;
    }

    public int GetMessageType() {
        return m_nMessageType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + m_nMessageType + ") " + SdpMsgDispatcher.toJson(this);
    }
}
