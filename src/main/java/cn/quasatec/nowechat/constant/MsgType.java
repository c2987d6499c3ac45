package cn.quasatec.nowechat.constant;

/**
 * 消息类型，即 XML 中 MsgType 的取值
 */
public enum MsgType {
    EVENT("event");

    private final String value;

    MsgType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
