/*
 * Abstract base for non-event messages that adds a MsgId with public accessors; the copying
 * constructor delegates to Message.
 */
package cn.quasatec.nowechat.kernel.message;

/**
 * 普通消息，不包括事件消息
 */
public abstract class NormalMessage extends Message {

    public NormalMessage() {}
    public NormalMessage(Message message) {super(message);}

    private String MsgId;

    public String getMsgId() {
        return MsgId;
    }

    public void setMsgId(String msgId) {
        MsgId = msgId;
    }
}
