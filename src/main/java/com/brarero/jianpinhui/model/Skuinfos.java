/*
 * Plain data holder for one SKU record: a boolean active flag and thirteen String fields, each
 * reached through a plain getter and setter. No method validates, converts or cross-checks values.
 * Counts such as leftcount, lockcount and skucount therefore stay text, and any arithmetic on them
 * needs parsing by the caller. Colour and size each appear twice, as a code and as a name, and
 * nothing here keeps each pair consistent.
 */
package com.brarero.jianpinhui.model;

public class Skuinfos {
    /**
     * Primitive boolean, so it reads false until setActive is called, while every String field
     * reads null until set.
     */
    private boolean active;

    private String colorcode;

    /**
     * Field and accessors are spelled cteated, so the bean property name follows that spelling for
     * any code that maps fields by name.
     */
    private String cteated;

    private String id;

    /**
     * Stored as text. Parse it before comparing with skucount or lockcount, and expect null if it
     * was never set.
     */
    private String leftcount;

    private String lockcount;

    private String ruledes;

    /**
     * Code and name are separate fields, as with colorcode and colorname; setting one never
     * updates the other.
     */
    private String sizecode;
    private String skucode;
    private String skucount;
    private String skuname;
    private String skupic;
    private String colorname;
    private String sizename;

    /**
     * Returns the primitive directly, so it never yields null, unlike the other getters.
     */
    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getColorcode() {
        return colorcode;
    }

    public void setColorcode(String colorcode) {
        this.colorcode = colorcode;
    }

    public String getCteated() {
        return cteated;
    }

    public void setCteated(String cteated) {
        this.cteated = cteated;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getLeftcount() {
        return leftcount;
    }

    public void setLeftcount(String leftcount) {
        this.leftcount = leftcount;
    }


    public String getLockcount() {
        return lockcount;
    }

    public void setLockcount(String lockcount) {
        this.lockcount = lockcount;
    }


    public String getRuledes() {
        return ruledes;
    }

    public void setRuledes(String ruledes) {
        this.ruledes = ruledes;
    }


    public String getSizecode() {
        return sizecode;
    }

    public void setSizecode(String sizecode) {
        this.sizecode = sizecode;
    }


    public String getSkucode() {
        return skucode;
    }

    public void setSkucode(String skucode) {
        this.skucode = skucode;
    }


    public String getSkucount() {
        return skucount;
    }

    public void setSkucount(String skucount) {
        this.skucount = skucount;
    }


    public String getSkuname() {
        return skuname;
    }

    public void setSkuname(String skuname) {
        this.skuname = skuname;
    }

    public String getSkupic() {
        return skupic;
    }

    public void setSkupic(String skupic) {
        this.skupic = skupic;
    }

    public String getColorname() {
        return colorname;
    }

    public void setColorname(String colorname) {
        this.colorname = colorname;
    }

    public String getSizename() {
        return sizename;
    }

    public void setSizename(String sizename) {
        this.sizename = sizename;
    }
}
