/*
 * Maps each event type to the string carried in the XML Event element, which getValue returns.
 */
package cn.quasatec.nowechat.constant;

/**
 * 事件类型，即 XML 中 Event 的取值
 */
public enum EventType {
    SUBSCRIBE("subscribe");

    private final String value;

    EventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
