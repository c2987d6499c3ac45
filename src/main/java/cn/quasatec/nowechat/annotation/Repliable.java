package cn.quasatec.nowechat.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 为消息类子类的注解，表示该类消息可以被回复。
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "xml")
public @interface Repliable {
}
