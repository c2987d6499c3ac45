/*
 * Converts message XML into Message objects and Message objects into XML. Input can optionally be
 * decrypted, and output encrypted, with a WxBizMsgCrypt built from the Config token, AES key and
 * app id. One of the init overloads must run before getXml or getMessage, and each init sets both
 * the xml and message fields. Plain XML is first parsed into a generic Message, then copied by
 * reflection into a subclass chosen from MsgType and Event. A Message passed in is serialized
 * straight to XML and, if asked, marked so that getXml encrypts it.
 */
package cn.quasatec.nowechat.kernel;

import cn.quasatec.nowechat.constant.EventType;
import cn.quasatec.nowechat.constant.MsgType;
import cn.quasatec.nowechat.exception.AesException;
import cn.quasatec.nowechat.kernel.aes.WxBizMsgCrypt;
import cn.quasatec.nowechat.kernel.message.Message;
import cn.quasatec.nowechat.kernel.message.ScanEventMessage;
import cn.quasatec.nowechat.kernel.message.SubscribeEventMessage;
import cn.quasatec.nowechat.util.XMLUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 服务器消息管理器
 */
public final class MessageManager {

    private String xml;
    private Message message;
    private Config config;
    /**
     * Only getXml reads this; when true it returns the encrypted form of xml instead of the plain
     * text.
     */
    private Boolean encrypt = false;

    public MessageManager(Config config) {
        this.config = config;
    }

    /**
     * Plain input path: keeps the raw XML and stores the typed subclass, or null if the reflective
     * conversion failed.
     */
    public void init(String xml) {
        this.xml = xml;
        message = convertToMessage(xml);
    }
    public void init(Message message) {
        init(message, false);
    }
    /**
     * Outgoing path: the message is serialized now, so later changes to that object do not show up
     * in getXml.
     */
    public void init(Message message, Boolean encrypt) {
        this.message = message;
        xml = convertToXml(message);
        setEncrypt(encrypt);
    }
    /**
     * Encrypted input path: sign, timestamp and nonce go to decryptMsg along with the XML. The
     * decrypted text is parsed only into a generic Message, without the subclass conversion the
     * plain init applies. On AesException the trace is printed and xml and message keep their
     * earlier values, which are null on a fresh manager.
     */
    public void init(String xml, String sign, String timestamp, String nonce) {
        try {
            WxBizMsgCrypt wxBizMsgCrypt = new WxBizMsgCrypt(
                    this.config.getToken(),
                    this.config.getEncodingAesKey(),
                    this.config.getAppId()
            );
            this.xml = wxBizMsgCrypt.decryptMsg(sign, timestamp, nonce, xml);
            message = decodeXml(this.xml);
        } catch (AesException e) {
            e.printStackTrace();
        }
    }

    private Message decodeXml(String xml) {
        return (Message) XMLUtil.convertXmlStrToObject(Message.class, xml);
    }

    /**
     * 将自定义 Xml 转换为 Message 对象。
     * @param xml 需要转换的 xml
     * @return Message
     */
    private Message convertToMessage(String xml) {
        // Example: MsgType image selects ImageMessage. Each non-null field declared on the parsed
        // Message's class is then passed to a setter named set plus the field name, found anywhere
        // up the subclass's inheritance chain.
        Message message = decodeXml(xml);
        Message specialMessage;

        try {
            specialMessage = convertAllToSpecialMessage(message); // 将普通消息对象转换为特殊消息对象
            Class clazz = message.getClass();
            Field[] fields = clazz.getDeclaredFields();
            Method setMethod;
            Class specialMessageClazz = specialMessage.getClass();

            for (Field field : fields) {
                field.setAccessible(true);
                // Null fields are skipped, so absent elements need no setter and the subclass
                // keeps what it initialised for them.
                if (field.get(message) == null) {
                    continue;
                }
                // The lookup asks for a single String parameter; private setters qualify because
                // the found method is made accessible below.
                setMethod = getMethod(specialMessageClazz, "set" + field.getName(), String.class);
                if (setMethod == null) {
                    throw new NoSuchMethodException("没有对应的方法: set" + field.getName());
                }
                setMethod.setAccessible(true);
                setMethod.invoke(specialMessage, field.get(message));

            }
            return specialMessage;

        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException | InstantiationException e) {
            // Any listed reflection failure, including no matching subclass class or setter,
            // yields null rather than an exception, so getMessage then returns null.
            return null;
        }
    }

    /**
     * 获取 XML 内容
     * @return String Xml
     */
    public String getXml() {
        // On AesException the trace is printed and control falls through to return the plain xml.
        if (encrypt) {
            try {
                WxBizMsgCrypt wxBizMsgCrypt = new WxBizMsgCrypt(
                        this.config.getToken(),
                        this.config.getEncodingAesKey(),
                        this.config.getAppId()
                );
                System.out.println(wxBizMsgCrypt.encryptMsg(xml));
                return wxBizMsgCrypt.encryptMsg(xml);
            } catch (AesException e) {
                e.printStackTrace();
            }
        }
        return xml;
    }

    /**
     * 获取消息内容
     * @return 结构化的 Message
     */
    public Message getMessage() {
        return message;
    }

    /**
     * 将 Message 转换为合适的子类消息
     * @param allMessage 转换之前 Message
     * @return 转换之后合适的子类对象
     */
    private Message convertAllToSpecialMessage(Message allMessage) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // MsgType must be non-null, and for events Event too. Example: event plus subscribe with
        // no EventKey gives SubscribeEventMessage, and with an EventKey gives ScanEventMessage.
        // Event CLICK resolves by name to ClickEventMessage, and MsgType text resolves to the
        // class name ending TextMessage.
        String msgType = allMessage.getMsgType();
        Class specialMessageClazz;

        if (msgType.equals(MsgType.EVENT.getValue())) {
            String eventType = allMessage.getEvent();
            if (eventType.equals(EventType.SUBSCRIBE.getValue())) {
                if (allMessage.getEventKey() == null) { // 如果没有绑定二维码
                    specialMessageClazz = SubscribeEventMessage.class; // 普通关注事件
                } else {
                    specialMessageClazz = ScanEventMessage.class; // 扫描带参数二维码关注事件
                }
            } else {
                specialMessageClazz = Class.forName("cn.quasatec.nowechat.kernel.message." + ucFirst(eventType) + "EventMessage"); // 各个Event
            }
        } else {
            specialMessageClazz = Class.forName("cn.quasatec.nowechat.kernel.message." + ucFirst(msgType) + "Message"); // 普通消息对象 //约定俗成：目录
        }

        // Requires an accessible no-argument constructor; failures surface as the declared
        // exceptions, which convertToMessage turns into null.
        return (Message)specialMessageClazz.newInstance();
    }

    /**
     * 将首字母变为大写
     * @param s 字符串
     * @return 首字母大写之后的字符串
     */
    private String ucFirst(String s) {
        // Lowercases everything after the first character, so CLICK and click both become Click;
        // an empty string throws StringIndexOutOfBoundsException.
        return String.valueOf(Character.toUpperCase(s.charAt(0))) + s.substring(1).toLowerCase();
    }

    /**
     * 将 Message 转换为 xml。
     * @param message Message
     * @return String xml
     */
    private String convertToXml(Message message) {
        return XMLUtil.convertToXml(message);
    }

    /**
     * 沿继承链向上获取对应的 Method
     * @param clazz 需要获取 Method 的 Class
     * @param methodName Method 名称
     * @param parameterTypes 参数类型
     * @return Method
     */
    private Method getMethod(Class clazz, String methodName, Class... parameterTypes) {

        // Walks from clazz toward Object and returns the first declared match, so a subclass's own
        // setter wins over an inherited one. It returns null if none is found, including when
        // clazz is Object itself.
        while (clazz != Object.class) {

            try {
                return clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            }

        }
        return null;
    }

    /**
     * 以字符串形式获取消息内容
     * @return 消息内容的字符串形式
     */
    @Override
    public String toString()
    {
        // Returns the plain xml even when encryption is on; getXml gives the output form.
        return xml;
    }

    public Boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(Boolean encrypt) {
        this.encrypt = encrypt;
    }

}
