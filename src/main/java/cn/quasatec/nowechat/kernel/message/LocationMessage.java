/*
 * Location message with coordinate, scale and label fields but no accessors.
 */
package cn.quasatec.nowechat.kernel.message;

/**
 * 地理位置消息
 */
public class LocationMessage extends NormalMessage {

    private String Location_X;
    private String Location_Y;
    private String Scale;
    private String Label;
}
