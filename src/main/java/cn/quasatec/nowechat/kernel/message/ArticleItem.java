/*
 * Write-only JAXB bean for one article. Under field access, the capitalised field names become the
 * element names Title, Description, PicUrl and Url, and fields left unset stay null and are not
 * written.
 */
package cn.quasatec.nowechat.kernel.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * 图文消息中的一篇文章
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ArticleItem {

    private String Title;
    private String Description;
    private String PicUrl;
    private String Url;

    public void setTitle(String title) {
        Title = title;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
