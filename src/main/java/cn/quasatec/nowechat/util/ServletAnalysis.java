/*
 * Static helpers that turn a servlet request into a map of decoded query parameters and the
 * request body as a UTF-8 string.
 */
package cn.quasatec.nowechat.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 读取请求的查询参数与请求体
 */
public final class ServletAnalysis {

    private ServletAnalysis() {}

    /**
     * 查询字符串中的参数，按 UTF-8 解码。取自查询字符串而非 getParameter，以免读掉 POST 的请求体。
     */
    public static Map<String, String> getGetData(HttpServletRequest request) {
        Map<String, String> data = new HashMap<>();
        String query = request.getQueryString();
        if (query == null) {
            return data;
        }
        try {
            // A pair without '=' maps to an empty value, a repeated name keeps its last value, and
            // an empty pair from '&&' adds an empty name. For echostr=a%20b the value is "a b",
            // and '+' also decodes to a space.
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                data.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only wraps the checked exception.
            throw new UncheckedIOException(e);
        }
        return data;
    }

    /**
     * 以 UTF-8 读取的请求体
     */
    public static String getPostData(HttpServletRequest request) {
        try (InputStream in = request.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1. An empty body gives an empty
            // string, and the try block closes the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
