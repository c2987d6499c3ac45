package cn.quasatec.nowechat.kernel.message;

/**
 * 点击菜单跳转链接时的事件推送
 */
public class ViewEventMessage extends EventMessage {
}
