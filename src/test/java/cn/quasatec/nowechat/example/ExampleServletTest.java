/*
 * Exercises the example servlet end to end over real HTTP. A Jetty server on a free port is
 * started once for the class, with a handler that stores each message it receives in received
 * before delegating to ExampleServlet.reply. call sends a request and returns the response body.
 * Each test checks both the reply text and what the handler saw, covering the signature handshake,
 * a plaintext push and an encrypted push. The known-answer values come from WxBizMsgCryptTest.
 */
package cn.quasatec.nowechat.example;

import static cn.quasatec.nowechat.kernel.aes.WxBizMsgCryptTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.quasatec.nowechat.kernel.Config;
import cn.quasatec.nowechat.kernel.aes.WxBizMsgCrypt;
import cn.quasatec.nowechat.kernel.message.ImageMessage;
import cn.quasatec.nowechat.kernel.message.Message;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.IO;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MessageServer's jobs, driven over HTTP through the example servlet on Jetty at a free port.
 */
public class ExampleServletTest {

    /** SHA-1 of the sorted token, TIMESTAMP and NONCE. */
    private static final String SIGNATURE = "09df6e85d1e6515e0c8aa92c1c69858c632c82bb";
    /**
     * Starts with & because it is appended after a signature parameter. SIGNATURE covers three
     * values, unlike signature() in WxBizMsgCrypt, which also includes the Encrypt text.
     */
    private static final String QUERY = "&timestamp=" + TIMESTAMP + "&nonce=" + NONCE;

    private static Server server;
    /**
     * Volatile because the handler writes it on a Jetty request thread while the test thread reads
     * it after the response arrives.
     */
    private static volatile Message received;

    @BeforeClass
    public static void start() throws Exception {
        server = ExampleServlet.start(0, new Config(APP_ID, TOKEN, ENCODING_AES_KEY), message -> {
            received = message;
            return ExampleServlet.reply(message);
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static String call(String method, String query, String body) throws Exception {
        // The server was started on port 0, so the real port is read from its first connector.
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/?" + query).openConnection();
        connection.setRequestMethod(method);
        // Only a request with a body turns on output; a GET sends none.
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return IO.toString(connection.getInputStream(), "UTF-8");
    }

    @Test
    public void handshakeAnswersEchostrOnlyToTheRightSignature() throws Exception {
        assertEquals("echo123", call("GET", "signature=" + SIGNATURE + QUERY + "&echostr=echo123", null));
        // Replacing every 0 with 1 spoils the signature, and the expected reply is then an empty
        // body rather than the echostr.
        assertEquals("", call("GET", "signature=" + SIGNATURE.replace('0', '1') + QUERY + "&echostr=echo123", null));
    }

    @Test
    public void plaintextImagePushIsAnsweredWithAnImageReply() throws Exception {
        String push = "<xml><ToUserName><![CDATA[gh_account]]></ToUserName><FromUserName><![CDATA[user_openid]]></FromUserName>"
                + "<CreateTime>1409304348</CreateTime><MsgType><![CDATA[image]]></MsgType><PicUrl><![CDATA[http://pic/1]]></PicUrl>"
                + "<MediaId><![CDATA[media_1]]></MediaId><MsgId>1234567890123456</MsgId></xml>";
        String answer = call("POST", "signature=" + SIGNATURE + QUERY, push);
        ImageMessage image = (ImageMessage) received;
        assertEquals("http://pic/1", image.getPicUrl());
        assertEquals("media_1", image.getMediaId());
        assertEquals("1234567890123456", image.getMsgId());
        // The reply swaps the push's sender and receiver and repeats its MediaId, as reply builds
        // for an image.
        assertTrue(answer, answer.startsWith("<xml><ToUserName>user_openid</ToUserName><FromUserName>gh_account</FromUserName>"));
        assertTrue(answer, answer.contains("<MediaId>media_1</MediaId><MsgType>image</MsgType>"));

        assertEquals("", call("POST", "signature=" + SIGNATURE.replace('0', '1') + QUERY, push));
        // Only the handler writes received, so this expects the handler to have been called with
        // null for the rejected push; its null reply became the empty body asserted above.
        assertNull(received);
    }

    @Test
    public void safeModePushIsAnsweredWithAnEncryptedReply() throws Exception {
        // The push is BODY from WxBizMsgCryptTest, with encrypt_type=aes and its known
        // msg_signature added to the plain signature, timestamp and nonce.
        String answer = call("POST", "signature=" + SIGNATURE + QUERY + "&encrypt_type=aes&msg_signature=" + MSG_SIGNATURE, BODY);
        assertEquals("text", received.getMsgType());
        // Groups 1 to 3 capture MsgSignature, TimeStamp and Nonce. They are fed back to decryptMsg
        // with the whole envelope as the body, since decryptMsg reads only its Encrypt element.
        Matcher envelope = Pattern.compile("<xml><Encrypt><!\\[CDATA\\[[^]]+]]></Encrypt><MsgSignature><!\\[CDATA\\[(\\w+)]]></MsgSignature>"
                + "<TimeStamp>(\\d+)</TimeStamp><Nonce><!\\[CDATA\\[(\\w+)]]></Nonce></xml>").matcher(answer);
        assertTrue(answer, envelope.matches());
        String reply = new WxBizMsgCrypt(TOKEN, ENCODING_AES_KEY, APP_ID)
                .decryptMsg(envelope.group(1), envelope.group(2), envelope.group(3), answer);
        assertTrue(reply, reply.startsWith("<xml><ToUserName>user_openid</ToUserName><FromUserName>gh_account</FromUserName>"));
        // A text push is neither image nor voice, so reply sends one news article titled with the
        // MsgType, text.
        assertTrue(reply, reply.contains("<MsgType>news</MsgType><ArticleCount>1</ArticleCount><Articles><item><Title>text</Title>"));
    }
}
