/*
 * Plain data holder for one product picture record: six String fields, each with a getter and
 * setter and no validation or conversion. Every value stays text exactly as given and is null
 * until set.
 */
package com.brarero.jianpinhui.model;

public class Goodspics {
    private String created;

    private String id;

    private String inexno;

    /**
     * Kept as text, so callers must compare its string value themselves; nothing here turns it
     * into a boolean.
     */
    private String isMain;

    private String picurl;

    /**
     * Links a picture to a product only by matching text; no method here checks that the product
     * exists.
     */
    private String productId;

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getInexno() {
        return inexno;
    }

    public void setInexno(String inexno) {
        this.inexno = inexno;
    }


    public String getIsMain() {
        return isMain;
    }

    public void setIsMain(String isMain) {
        this.isMain = isMain;
    }


    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }


    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }


}
