/*
 * Click menu event whose own Event field defaults to click; its getters read these shadowing
 * fields rather than the ones in EventMessage.
 */
package cn.quasatec.nowechat.kernel.message;

/**
 * 点击菜单拉取消息时的事件推送
 */
public class ClickEventMessage extends EventMessage {

    private String Event = "click";
    private String EventKey;


    @Override
    public String getEventKey() {
        return EventKey;
    }

    private void setEventKey(String eventKey) {
        EventKey = eventKey;
    }

    @Override
    public String getEvent() {
        return Event;
    }

    private void setEvent(String event) {
        Event = event;
    }

}
