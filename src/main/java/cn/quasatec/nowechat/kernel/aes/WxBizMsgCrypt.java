/*
 * Decrypts and checks the platform's encrypted pushes and encrypts replies, with one token, AppId
 * and AES key per instance. decryptMsg pulls the Encrypt text from the request body and compares
 * signature() over it with the given msg_signature. It then decrypts through cipher(), unpacks the
 * length-prefixed message and checks the trailing AppId. encryptMsg builds the same layout in
 * reverse, encrypts it and wraps it with a fresh timestamp, nonce and signature. Every failure
 * reaches the caller as AesException.
 */
package cn.quasatec.nowechat.kernel.aes;

import cn.quasatec.nowechat.exception.AesException;

import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * 安全模式下消息的加密、解密与签名。
 * 明文为 16 字节随机数、4 字节大端的消息长度、消息、AppId，按 32 字节补位；以 AES-256-CBC 加密，IV 为密钥前 16 字节。
 */
public class WxBizMsgCrypt {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String token;
    private final String appId;
    private final byte[] aesKey;

    public WxBizMsgCrypt(String token, String encodingAesKey, String appId) throws AesException {
        this.token = token;
        this.appId = appId;
        try {
            // The key is given without its Base64 padding: a 43-character key plus '=' makes 44
            // Base64 characters, which decode to 32 bytes for AES-256.
            aesKey = Base64.getDecoder().decode(encodingAesKey + "=");
        } catch (IllegalArgumentException e) {
            throw new AesException("EncodingAESKey 无效", e);
        }
    }

    /**
     * 验证签名并解密推送的消息
     * @param postData 形如 &lt;xml&gt;&lt;ToUserName&gt;...&lt;/ToUserName&gt;&lt;Encrypt&gt;...&lt;/Encrypt&gt;&lt;/xml&gt; 的请求体
     * @return 消息的 xml
     */
    public String decryptMsg(String msgSignature, String timeStamp, String nonce, String postData) throws AesException {
        try {
            // Only the first Encrypt element is used. If there is none, item(0) is null, and the
            // resulting exception is reported as the generic decryption failure.
            String encrypt = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(postData)))
                    .getElementsByTagName("Encrypt").item(0).getTextContent();
            // The signature is checked before any decryption, so a mismatched body is rejected
            // without touching the cipher.
            if (!signature(timeStamp, nonce, encrypt).equals(msgSignature)) {
                throw new AesException("签名验证错误");
            }
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypt));
            // Bytes 16 to 19 hold the message length, read big-endian (ByteBuffer's default) to
            // match encryptMsg's putInt.
            int length = ByteBuffer.wrap(plain, 16, 4).getInt();
            // The last byte is the pad count, 1 to 32 as written by encryptMsg, so the AppId runs
            // from the end of the message to where the padding starts.
            int pad = plain[plain.length - 1];
            String fromAppId = new String(plain, 20 + length, plain.length - pad - 20 - length, StandardCharsets.UTF_8);
            if (!fromAppId.equals(appId)) {
                throw new AesException("AppId 不符");
            }
            return new String(plain, 20, length, StandardCharsets.UTF_8);
        } catch (AesException e) {
            throw e;
        } catch (Exception e) {
            throw new AesException("解密失败", e);
        }
    }

    /**
     * 加密回复的消息并签名
     * @param replyMsg 回复的 xml
     * @return 含 Encrypt、MsgSignature、TimeStamp、Nonce 的 xml
     */
    public String encryptMsg(String replyMsg) throws AesException {
        try {
            byte[] msg = replyMsg.getBytes(StandardCharsets.UTF_8);
            byte[] app = appId.getBytes(StandardCharsets.UTF_8);
            // Pads to a multiple of 32 and never by zero. For a 100-byte message and an 18-byte
            // AppId, 138 % 32 = 10, so pad is 22 and the total is 160 bytes; a sum already
            // divisible by 32 gets a full 32 bytes.
            int pad = 32 - (20 + msg.length + app.length) % 32;
            byte[] random = new byte[16];
            RANDOM.nextBytes(random);
            ByteBuffer plain = ByteBuffer.allocate(20 + msg.length + app.length + pad);
            plain.put(random).putInt(msg.length).put(msg).put(app);
            // Each pad byte holds the pad count, which decryptMsg reads back from the last byte.
            while (plain.hasRemaining()) {
                plain.put((byte) pad);
            }
            String encrypt = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.array()));
            // Seconds since the epoch; the nonce is a non-negative int below Integer.MAX_VALUE.
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            String nonce = String.valueOf(RANDOM.nextInt(Integer.MAX_VALUE));
            return "<xml><Encrypt><![CDATA[" + encrypt + "]]></Encrypt>"
                    + "<MsgSignature><![CDATA[" + signature(timeStamp, nonce, encrypt) + "]]></MsgSignature>"
                    + "<TimeStamp>" + timeStamp + "</TimeStamp>"
                    + "<Nonce><![CDATA[" + nonce + "]]></Nonce></xml>";
        } catch (Exception e) {
            throw new AesException("加密失败", e);
        }
    }

    /**
     * The four strings are sorted in natural String order before hashing, so argument order does
     * not matter. With the test values the order is the timestamp 1409304348, the Encrypt text
     * starting with Q, the token spamtest, then the nonce xxxxxx.
     */
    private String signature(String timeStamp, String nonce, String encrypt) {
        String[] list = {token, timeStamp, nonce, encrypt};
        Arrays.sort(list);
        return SHA1.encode(list[0] + list[1] + list[2] + list[3]);
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        // NoPadding is used because the plaintext is already padded to 32 bytes, a multiple of the
        // 16-byte AES block. A new Cipher per call means no Cipher instance is shared between
        // calls.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(aesKey, 0, 16));
        return cipher;
    }
}
