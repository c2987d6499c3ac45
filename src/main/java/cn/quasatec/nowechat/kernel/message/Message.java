/*
 * Root element xml for incoming and outgoing messages, using field access so each capitalised
 * field maps to the element of the same name. Parsed messages fill these fields from XML, while
 * the copying constructor starts a reply by swapping sender and receiver. Only MsgType, Event and
 * EventKey have public getters here.
 */
package cn.quasatec.nowechat.kernel.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 消息基类。其字段即各子类有 setter 的 XML 元素，MessageManager 将其逐一复制到对应的子类。
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "xml")
public class Message {

    private String ToUserName;
    private String FromUserName;
    private String CreateTime;
    private String MsgType;
    private String MsgId;
    private String MediaId;
    private String PicUrl;
    private String Format;
    private String Event;
    private String EventKey;
    private String Latitude;
    private String Longitude;
    private String Precision;

    public Message() {}

    /**
     * 开始一条对 fromMessage 的回复：发给其发送者，由其接收者发出，时间为当前秒数。
     * @param fromMessage 收到的消息
     */
    public Message(Message fromMessage) {
        ToUserName = fromMessage.FromUserName;
        FromUserName = fromMessage.ToUserName;
        // Seconds, not milliseconds, as in the CreateTime of pushes such as 1409304348. Every
        // field other than these three stays null, MsgType included.
        CreateTime = String.valueOf(System.currentTimeMillis() / 1000);
    }

    private void setToUserName(String toUserName) {
        ToUserName = toUserName;
    }

    private void setFromUserName(String fromUserName) {
        FromUserName = fromUserName;
    }

    private void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getMsgType() {
        return MsgType;
    }

    private void setMsgType(String msgType) {
        MsgType = msgType;
    }

    public String getEvent() {
        return Event;
    }

    public String getEventKey() {
        return EventKey;
    }
}
