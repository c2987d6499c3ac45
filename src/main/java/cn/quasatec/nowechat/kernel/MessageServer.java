/*
 * Handles one incoming HTTP request: the constructor reads it at once into receivedMessage, and
 * getResponse later turns that into reply text. A GET is treated as URL verification and yields an
 * Echostr that carries the echostr parameter only when the signature matches. A POST is parsed
 * through MessageManager and decrypted when a msg_signature parameter is present. A handler must
 * be set before getResponse, which passes the received message to it and serializes the returned
 * message, encrypted whenever the request was.
 */
package cn.quasatec.nowechat.kernel;

import cn.quasatec.nowechat.interfaces.MessageHandler;
import cn.quasatec.nowechat.interfaces.Server;
import cn.quasatec.nowechat.kernel.aes.SHA1;
import cn.quasatec.nowechat.kernel.message.Echostr;
import cn.quasatec.nowechat.kernel.message.Message;
import cn.quasatec.nowechat.util.ServletAnalysis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class MessageServer implements Server {

    private Config config;
    private MessageHandler messageHandler;
    /**
     * Set during construction when the request carried msg_signature; it decides whether the reply
     * is encrypted.
     */
    private Boolean encrypted = false;
    private Message receivedMessage;

    public MessageServer(Config config, HttpServletRequest request) {
        this.config = config;
        receivedMessage = fetchMessage(request);
    }

    public Config getConfig() {
        return config;
    }

    public MessageServer setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
        return this;
    }

    /**
     * Throws ClassNotFoundException when no handler is set. Verification requests bypass the
     * handler and return the echostr, which is null when the signature check failed.
     */
    public String getResponse() throws ClassNotFoundException {
        if (null == messageHandler) {
            throw new ClassNotFoundException("没有对应的消息处理器");
        }
        if (receivedMessage instanceof Echostr) {
            return receivedMessage.toString();
        }
        // The handler can receive null, for example when a plain POST failed its signature or
        // could not be converted.
        Message message = messageHandler.handle(receivedMessage);
        MessageManager messageManager = new MessageManager(this.config);
        messageManager.init(message, this.encrypted);
        String xml = messageManager.getXml();
        System.out.println(xml);
        return xml;
    }

    public String getResponse(MessageHandler messageHandler) throws ClassNotFoundException {
        this.setMessageHandler(messageHandler);
        return this.getResponse();
    }

    /**
     * 获取消息
     * @return 将消息内容封装到 Message
     */
    private Message fetchMessage(HttpServletRequest request) {
        Map<String, String> getData = ServletAnalysis.getGetData(request);
        System.out.println(request.getMethod());
        if ("GET".equals(request.getMethod())) {
            String signature = getData.get("signature");
            String timestamp = getData.get("timestamp");
            String nonce = getData.get("nonce");
            String echostr = getData.get("echostr");


            return new Echostr(checkSignature(signature, timestamp, nonce, echostr));
        } else {
            String postData = ServletAnalysis.getPostData(request);
            MessageManager messageManager = new MessageManager(this.config);
            // Encrypted posts skip isValidSignature here; msg_signature, timestamp and nonce go to
            // MessageManager's decrypting init instead.
            if (getData.containsKey("msg_signature")) {
                this.encrypted = true;
                messageManager.init(postData, getData.get("msg_signature"), getData.get("timestamp"), getData.get("nonce"));
            } else {
                // A plain POST with a missing or mismatched signature yields a null message rather
                // than an error.
                if (!isValidSignature(getData.get("signature"), getData.get("timestamp"), getData.get("nonce"))) {
                    return null;
                }
                messageManager.init(postData);
            }

            return messageManager.getMessage();
        }
    }

    /**
     * 根据 signature 等认证信息返回对应的 echostr
     * @param signature 微信端发送的签名
     * @param timestamp 时间戳
     * @param nonce 随机数
     * @param echostr 微信端发送的随机字符串
     * @return 如果认证成功，则返回 echostr;否则，返回 null
     */
    private String checkSignature(String signature, String timestamp, String nonce, String echostr) {
        if (!isValidSignature(signature, timestamp, nonce)) {
            return null;
        }
        return echostr;
    }

    /**
     * Sorts nonce, timestamp and token as strings, joins them, and compares the SHA1.encode result
     * with signature. Example: nonce 123, timestamp 456 and token abc sort to 123, 456, abc, so
     * 123456abc is hashed. Any null parameter fails at once.
     */
    private boolean isValidSignature(String signature, String timestamp, String nonce) {
        if (signature == null || timestamp == null || nonce == null) {
            return false;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(nonce);
        list.add(timestamp);
        list.add(config.getToken());
        Collections.sort(list);

        String check = SHA1.encode(list.get(0) + list.get(1) + list.get(2));

        return signature.equals(check);
    }

}
