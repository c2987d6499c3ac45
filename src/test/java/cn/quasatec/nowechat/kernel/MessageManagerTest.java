/*
 * Tests MessageManager directly, without HTTP. parse wraps the given elements in a fixed header,
 * reads them through init(String) with no Config, and the first test checks which message class
 * each MsgType and Event produces. The second test decrypts the known-answer BODY with the
 * matching Config and compares the plaintext. The third marshals a news reply and compares the
 * resulting XML.
 */
package cn.quasatec.nowechat.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.quasatec.nowechat.kernel.aes.WxBizMsgCryptTest.*;

import cn.quasatec.nowechat.kernel.message.ArticleItem;
import cn.quasatec.nowechat.kernel.message.ClickEventMessage;
import cn.quasatec.nowechat.kernel.message.LocationEventMessage;
import cn.quasatec.nowechat.kernel.message.Message;
import cn.quasatec.nowechat.kernel.message.NewsMessage;
import cn.quasatec.nowechat.kernel.message.ScanEventMessage;
import cn.quasatec.nowechat.kernel.message.SubscribeEventMessage;
import cn.quasatec.nowechat.kernel.message.VoiceMessage;

import org.junit.Test;

public class MessageManagerTest {

    private static Message parse(String elements) {
        // The tests pass a null Config wherever nothing is decrypted.
        MessageManager manager = new MessageManager(null);
        manager.init("<xml><ToUserName><![CDATA[gh_account]]></ToUserName><FromUserName><![CDATA[user_openid]]></FromUserName>"
                + "<CreateTime>1409304348</CreateTime>" + elements + "</xml>");
        return manager.getMessage();
    }

    @Test
    public void narrowsToTheClassOfMsgTypeAndEvent() {
        // Subscribe alone is expected to give SubscribeEventMessage, while subscribe with a
        // qrscene_ EventKey and a Ticket is expected to give ScanEventMessage instead.
        assertTrue(parse("<MsgType>event</MsgType><Event>subscribe</Event>") instanceof SubscribeEventMessage);
        assertTrue(parse("<MsgType>event</MsgType><Event>subscribe</Event><EventKey>qrscene_1</EventKey><Ticket>t</Ticket>")
                instanceof ScanEventMessage);
        assertEquals("MENU_1", ((ClickEventMessage) parse("<MsgType>event</MsgType><Event>CLICK</Event><EventKey>MENU_1</EventKey>"))
                .getEventKey());
        assertEquals("23.137466", ((LocationEventMessage) parse("<MsgType>event</MsgType><Event>LOCATION</Event>"
                + "<Latitude>23.137466</Latitude><Longitude>113.352425</Longitude><Precision>119.385040</Precision>")).getLatitude());
        assertEquals("amr", ((VoiceMessage) parse("<MsgType>voice</MsgType><MediaId>m</MediaId><Format>amr</Format>"
                + "<Recognition>r</Recognition><MsgId>1</MsgId>")).getFormat());
        // A text message is expected to yield null from getMessage.
        assertNull(parse("<MsgType>text</MsgType><Content>hello</Content><MsgId>1</MsgId>"));
    }

    @Test
    public void decryptingInitKeepsTheDecryptedXml() {
        MessageManager manager = new MessageManager(new Config(APP_ID, TOKEN, ENCODING_AES_KEY));
        // Arguments go in the order body, msg_signature, timestamp, nonce, unlike decryptMsg,
        // which takes the body last.
        manager.init(BODY, MSG_SIGNATURE, TIMESTAMP, NONCE);
        // The expected text is the plaintext of the known-answer BODY, returned as decrypted
        // without reformatting.
        assertEquals("<xml><ToUserName><![CDATA[gh_account]]></ToUserName><FromUserName><![CDATA[user_openid]]></FromUserName>"
                + "<CreateTime>1409304348</CreateTime><MsgType><![CDATA[text]]></MsgType><Content><![CDATA[hello]]></Content>"
                + "<MsgId>1234567890123456</MsgId></xml>", manager.getXml());
    }

    @Test
    public void newsReplyMarshalsItsArticles() {
        // The parsed link push is the message being replied to, and the test expects its sender
        // and receiver to be swapped in the reply.
        NewsMessage reply = new NewsMessage(parse("<MsgType>link</MsgType><Title>t</Title><Url>u</Url><MsgId>1</MsgId>"));
        reply.setArticles(new ArticleItem[]{item("first", "http://a"), item("second", "http://b")});
        MessageManager manager = new MessageManager(null);
        manager.init(reply);
        String xml = manager.getXml();
        // Only the start and the end are compared, because the CreateTime between them holds the
        // current second.
        assertTrue(xml, xml.startsWith("<xml><ToUserName>user_openid</ToUserName><FromUserName>gh_account</FromUserName>"));
        // Two items are expected to give ArticleCount 2 and item elements in array order.
        assertTrue(xml, xml.endsWith("<MsgType>news</MsgType><ArticleCount>2</ArticleCount><Articles>"
                + "<item><Title>first</Title><Description>d</Description><PicUrl>p</PicUrl><Url>http://a</Url></item>"
                + "<item><Title>second</Title><Description>d</Description><PicUrl>p</PicUrl><Url>http://b</Url></item>"
                + "</Articles></xml>"));
    }

    /**
     * Fills every field so that each item marshals all four elements.
     */
    private static ArticleItem item(String title, String url) {
        ArticleItem item = new ArticleItem();
        item.setTitle(title);
        item.setDescription("d");
        item.setPicUrl("p");
        item.setUrl(url);
        return item;
    }
}
