/*
 * Scan event that adds a Ticket and its own EventKey field, neither with accessors.
 */
package cn.quasatec.nowechat.kernel.message;

/**
 * 带参数二维码事件推送
 *
 * 1. 用户未关注时，进行关注后的事件推送
 * 2. 用户已关注时的事件推送
 */
public class ScanEventMessage extends EventMessage {

    private String EventKey;
    private String Ticket;
}
