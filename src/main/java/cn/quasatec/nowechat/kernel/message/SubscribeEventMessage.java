package cn.quasatec.nowechat.kernel.message;

/**
 * 订阅事件推送
 *
 * 1. 普通订阅事件推送
 */
public class SubscribeEventMessage extends EventMessage {

    /**
     * 此处为事件的类型；取值：可取的值参见 cn.quasatec.nowechat.constant 中 EventType 类
     * 可省略，保留该属性可以使编程更为直观和统一
     */
    private String Event;

}
