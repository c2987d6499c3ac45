/*
 * Contract for code that takes a received message and returns the reply message to send back.
 */
package cn.quasatec.nowechat.interfaces;

import cn.quasatec.nowechat.kernel.message.Message;

public interface MessageHandler {
    Message handle(Message message);
}
