/*
 * Runnable example that serves the library over HTTP on embedded Jetty. Every request, to any
 * path, goes through service, which hands it to MessageServer with the configured handler and
 * writes the returned text. reply is the sample handler, and start wires the servlet into a
 * started Server that main then joins. The tests reuse start and reply with a recording handler.
 */
package cn.quasatec.nowechat.example;

import cn.quasatec.nowechat.interfaces.MessageHandler;
import cn.quasatec.nowechat.kernel.Config;
import cn.quasatec.nowechat.kernel.MessageServer;
import cn.quasatec.nowechat.kernel.message.ArticleItem;
import cn.quasatec.nowechat.kernel.message.ImageMessage;
import cn.quasatec.nowechat.kernel.message.Message;
import cn.quasatec.nowechat.kernel.message.NewsMessage;
import cn.quasatec.nowechat.kernel.message.VoiceMessage;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * 示例：使用者编写的 Servlet，在内嵌的 Jetty 上运行。
 * mvn -q test-compile exec:java -Dexec.args="PORT TOKEN ENCODING_AES_KEY APPID"
 */
public class ExampleServlet extends HttpServlet {

    private final Config config;
    private final MessageHandler handler;

    public ExampleServlet(Config config, MessageHandler handler) {
        this.config = config;
        this.handler = handler;
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String answer;
        try {
            answer = new MessageServer(config, request).getResponse(handler);
        } catch (ClassNotFoundException e) {
            throw new ServletException(e);
        }
        response.setCharacterEncoding("UTF-8");
        // A null answer is written as an empty body, which the tests treat as a rejected request.
        response.getWriter().write(answer == null ? "" : answer);
    }

    /**
     * 图片、语音以同类消息回复原 MediaId；其余消息以一篇图文回复，标题为 MsgType，描述为 Event。
     */
    static Message reply(Message message) {
        if (message == null) {
            return null;
        }
        // Image and voice replies echo the received MediaId back to the sender. Anything else,
        // including a text message, gets a one-article news reply whose description is null when
        // the message is not an event.
        if (message instanceof ImageMessage) {
            ImageMessage reply = new ImageMessage(message);
            reply.setMediaId(((ImageMessage) message).getMediaId());
            return reply;
        }
        if (message instanceof VoiceMessage) {
            VoiceMessage reply = new VoiceMessage(message);
            reply.setMediaId(((VoiceMessage) message).getMediaId());
            return reply;
        }
        ArticleItem item = new ArticleItem();
        item.setTitle(message.getMsgType());
        item.setDescription(message.getEvent());
        NewsMessage reply = new NewsMessage(message);
        reply.setArticles(new ArticleItem[]{item});
        return reply;
    }

    /**
     * Port 0 lets Jetty pick a free port, which the test reads back from the connector. The
     * servlet is mapped to / so it receives every path.
     */
    static Server start(int port, Config config, MessageHandler handler) throws Exception {
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new ExampleServlet(config, handler)), "/");
        Server server = new Server(port);
        server.setHandler(context);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        // Arguments arrive as PORT TOKEN KEY APPID, but Config takes appId, token, key, hence args
        // 3, 1, 2. join blocks until the server stops.
        start(Integer.parseInt(args[0]), new Config(args[3], args[1], args[2]), ExampleServlet::reply).join();
    }
}
