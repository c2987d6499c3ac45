/*
 * Holds the three account settings that message handling needs, exposed only through getters. The
 * constructor order is appId, token, key, and callers such as the example's main must follow it.
 */
package cn.quasatec.nowechat.kernel;

/**
 * 公众号配置：AppId、Token 与 EncodingAESKey
 */
public class Config {

    private String appId;
    private String token;
    private String encodingAesKey;

    public Config(String appId, String token, String encodingAesKey) {
        this.appId = appId;
        this.token = token;
        this.encodingAesKey = encodingAesKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public String getEncodingAesKey() {
        return encodingAesKey;
    }
}
