/*
 * Empty marker interface that MessageServer implements; it declares no methods.
 */
package cn.quasatec.nowechat.interfaces;

public interface Server {
}
