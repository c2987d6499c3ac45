/*
 * Empty abstract class with no members; nothing in it runs.
 */
package cn.quasatec.nowechat.kernel;

public abstract class BaseClient {
}
