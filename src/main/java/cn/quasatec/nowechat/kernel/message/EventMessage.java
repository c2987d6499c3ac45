/*
 * Abstract base for event messages that holds Event and EventKey. Its setters are private, so
 * values arrive only through reflection, such as MessageManager's setter lookup.
 */
package cn.quasatec.nowechat.kernel.message;

/**
 * 事件推送
 */
public abstract class EventMessage extends Message{

    private String Event;
    private String EventKey;

    @Override
    public String getEvent() {
        return Event;
    }

    private void setEvent(String event) {
        Event = event;
    }
    @Override
    public String getEventKey() {
        return EventKey;
    }
    private void setEventKey(String eventKey) {
        EventKey = eventKey;
    }
}
