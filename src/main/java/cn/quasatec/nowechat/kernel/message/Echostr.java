/*
 * Wraps the verification echostr; toString returns it unchanged, which may be null.
 */
package cn.quasatec.nowechat.kernel.message;

/**
 * 验证 Uri 服务器
 */
public class Echostr extends Message{

    private String echostr;

    public Echostr(String echostr) {
        this.echostr = echostr;
    }

    @Override
    public String toString() {
        return echostr;
    }
}
