/*
 * Known-answer constants, shared with the other test classes through static imports, plus a test
 * that decryptMsg rejects tampering. The values form one consistent safe-mode push: BODY's Encrypt
 * text, signed with TOKEN, TIMESTAMP and NONCE, gives MSG_SIGNATURE and decrypts under
 * ENCODING_AES_KEY to a message for APP_ID.
 */
package cn.quasatec.nowechat.kernel.aes;

import static org.junit.Assert.assertThrows;

import cn.quasatec.nowechat.exception.AesException;

import org.junit.Test;

public class WxBizMsgCryptTest {

    /** A known answer, computed independently: the platform's push of a text message in safe mode. */
    public static final String TOKEN = "spamtest";
    /**
     * 43 characters, so with the appended '=' it decodes to a 32-byte key.
     */
    public static final String ENCODING_AES_KEY = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG";
    public static final String APP_ID = "wx0123456789abcdef";
    public static final String TIMESTAMP = "1409304348";
    public static final String NONCE = "xxxxxx";
    public static final String MSG_SIGNATURE = "db2d760fbeee0eead3931512024f666cd2f2822d";
    public static final String BODY = "<xml><ToUserName><![CDATA[gh_account]]></ToUserName><Encrypt><![CDATA["
            + "Q3stYC6hdFzMh9T8HCvyDGcv+9KVhMafcxN5uxFChPnLKS/umdNtPWlk+ikp0fqdT0JNpXa9OrYU3g+t71J4jw61+G0lW+nIJV9ya7PC"
            + "f44ml5uDl3AY4ZeKbV045S4BC/OFXtaMJSO1j4zjq0XqSKp478tdI9e+KyFI9cDbtX/A1+fje34Nq5m295liqHhMGE1azdKFIgEWLXqj"
            + "CcaIFN5vjKAjg70NIxgq//b0LLhLp7wShyUDJCkkIBPG6XCsdqbTOZvJWE78ECdCH9gKk+UcS+EyTn8xEMFOELGqcBMxmvjs4VSgchwT"
            + "yiULiZC592/7DSzJKn3foLL6U0JBFiOh91h1G/F4N3tbyzgzW70Q4knqrOkkXXtLJulmjCvt]]></Encrypt></xml>";

    @Test
    public void decryptMsgRejectsAWrongSignatureOrAppId() throws AesException {
        WxBizMsgCrypt crypt = new WxBizMsgCrypt(TOKEN, ENCODING_AES_KEY, APP_ID);
        // MSG_SIGNATURE starts with d, so replacing its first character with 0 changes it and the
        // signature check fails.
        assertThrows(AesException.class, () -> crypt.decryptMsg("0" + MSG_SIGNATURE.substring(1), TIMESTAMP, NONCE, BODY));
        WxBizMsgCrypt other = new WxBizMsgCrypt(TOKEN, ENCODING_AES_KEY, "wxfedcba9876543210");
        // Same key and signature but another AppId: decryption succeeds and the trailing AppId
        // check throws.
        assertThrows(AesException.class, () -> other.decryptMsg(MSG_SIGNATURE, TIMESTAMP, NONCE, BODY));
    }
}
