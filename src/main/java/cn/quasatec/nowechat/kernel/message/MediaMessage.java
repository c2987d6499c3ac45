/*
 * Abstract base that adds a MediaId with public accessors to normal messages; both constructors
 * only delegate to NormalMessage.
 */
package cn.quasatec.nowechat.kernel.message;

/**
 * 媒体文件类型
 */
public abstract class MediaMessage extends NormalMessage{

    public MediaMessage() {}
    public MediaMessage(Message fromMessage) {
        super(fromMessage);
    }

    private String MediaId;

    public String getMediaId() {
        return MediaId;
    }

    public void setMediaId(String mediaId) {
        MediaId = mediaId;
    }
}
