/*
 * News reply message that carries an Article, plus a string article count that both setArticles
 * overloads keep in step with it.
 */
package cn.quasatec.nowechat.kernel.message;

import cn.quasatec.nowechat.annotation.Repliable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 图文消息类
 */
@Repliable
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "xml")
public class NewsMessage extends Message {

    public NewsMessage() {}
    public NewsMessage(Message fromMessage) {
        super(fromMessage);
    }

    private String MsgType = "news";
    private String ArticleCount;

    public String getArticleCount() {
        return ArticleCount;
    }

    private void setArticleCount(String articleCount) {
        ArticleCount = articleCount;
    }
    public Article getArticles() {
        return Articles;
    }

    /**
     *
     * @param articles 文章列表
     */
    public void setArticles(Article articles) {
        Articles = articles;
        // The count comes from the item array length, so three items give 3; a null article or a
        // null item array throws NullPointerException here.
        ArticleCount = String.valueOf(articles.getItem().length);
    }

    /**
     * 以文章项数组设置文章列表
     * @param articleItems 文章项
     */
    public void setArticles(ArticleItem[] articleItems) {
        Article article = Article.getInstance();
        article.setItem(articleItems);
        Articles = article;
        // Unlike the other overload, a null array is accepted: the Article is still created with
        // it and the count becomes null.
        ArticleCount = articleItems == null ? null : String.valueOf(articleItems.length);
    }

    private Article Articles;
}
