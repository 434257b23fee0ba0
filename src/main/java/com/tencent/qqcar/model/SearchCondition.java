/*
 * Holds a condition's id, display text and parameter. id and content have setters, while param has
 * only a getter.
 */
package com.tencent.qqcar.model;

/**
 * 选择条件: id, the text shown and the parameter sent.
 */
public class SearchCondition {

    private String id;
    private String content;
    private String param;

    public SearchCondition() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParam() {
        return param;
    }

}
