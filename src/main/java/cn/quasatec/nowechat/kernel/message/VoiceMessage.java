/*
 * Voice message bound to XML by field under an xml root, with a Format string whose setter is
 * private and a MsgType preset to voice.
 */
package cn.quasatec.nowechat.kernel.message;

import cn.quasatec.nowechat.annotation.Repliable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 音频消息
 */
@Repliable
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "xml")
public class VoiceMessage extends MediaMessage {

    public VoiceMessage() {}
    public VoiceMessage(Message fromMessage) {
        super(fromMessage);
    }

    private String MsgType = "voice";
    private String Format;

    public String getFormat() {
        return Format;
    }

    /**
     * Reached only through reflection, such as MessageManager's setter lookup by field name.
     */
    private void setFormat(String format) {
        Format = format;
    }
}
