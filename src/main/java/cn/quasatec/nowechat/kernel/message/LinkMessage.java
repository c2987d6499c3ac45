/*
 * Link message with title, description and URL fields but no accessors.
 */
package cn.quasatec.nowechat.kernel.message;

/**
 * 链接消息
 */
public class LinkMessage extends NormalMessage {

    private String Title;
    private String Description;
    private String Url;
}
