/*
 * JAXB bean for a list of articles: under field access, the item array marshals as one item
 * element per entry, in array order. getInstance returns an instance whose item is null.
 */
package cn.quasatec.nowechat.kernel.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * 图文消息的文章列表，每项为一个 item 元素
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Article {

    private ArticleItem[] item;

    public static Article getInstance() {
        return new Article();
    }

    public ArticleItem[] getItem() {
        return item;
    }

    public void setItem(ArticleItem[] item) {
        this.item = item;
    }
}
