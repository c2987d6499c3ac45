/*
 * Static helper that hashes a string's UTF-8 bytes with SHA-1 and returns the hex digest;
 * WxBizMsgCrypt uses it for message signatures.
 */
package cn.quasatec.nowechat.kernel.aes;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 摘要
 */
public final class SHA1 {

    private SHA1() {}

    /**
     * @param s 字符串
     * @return s 的 UTF-8 字节的 SHA-1，40 位小写十六进制
     */
    public static String encode(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // A byte passed to %x is formatted as unsigned, so -1 becomes ff, and the 20
                // digest bytes give 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is required on every Java platform, so this only converts the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
