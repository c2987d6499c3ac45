/*
 * Image message that can be created empty or copied from another Message through the parent
 * constructors, and is bound to XML by field under an xml root.
 */
package cn.quasatec.nowechat.kernel.message;

import cn.quasatec.nowechat.annotation.Repliable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 图片消息
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "xml")
@Repliable
public class ImageMessage extends MediaMessage {

    public ImageMessage() {}
    public ImageMessage(Message fromMessage) {
        super(fromMessage);
    }

    private String MsgType = "image";

    private String PicUrl;
    public String getPicUrl() {
        return PicUrl;
    }

    /**
     * Private, so PicUrl is set only through reflection, such as MessageManager's setter lookup.
     */
    private void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }
}
