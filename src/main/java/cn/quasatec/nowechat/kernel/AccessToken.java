/*
 * Package-private final holder with a single private string field and no accessors.
 */
package cn.quasatec.nowechat.kernel;

final class AccessToken {

    private String accessToken;

}
