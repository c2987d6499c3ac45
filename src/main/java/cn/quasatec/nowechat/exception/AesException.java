/*
 * Checked exception that WxBizMsgCrypt throws when the signature check, encryption or decryption
 * fails, optionally keeping the underlying cause.
 */
package cn.quasatec.nowechat.exception;

/**
 * 安全模式下加密、解密或验证签名失败
 */
public class AesException extends Exception {

    public AesException(String message) {
        super(message);
    }

    public AesException(String message, Throwable cause) {
        super(message, cause);
    }
}
