/*
 * Plain data holder for one user's body and garment measurements: eighteen boxed Long fields and
 * one String sizecode, each with a getter and setter and no checks. Because the numbers are boxed,
 * any field not set is null, and unboxing it into a long or int throws NullPointerException. Only
 * whole numbers fit, so whoever fills the object must round any fraction. The class records no
 * unit and enforces no range, so zero or negative values are kept as given.
 */
package com.brarero.jianpinhui.model;

public class UserSizeModel {
    /**
     * id and userid are independent values; no method here links or checks them.
     */
    private Long id;

    private Long userid;

    private Long weight;

    private Long height;

    private Long buttocks;

    private Long waistline;

    private Long chest;

    private Long shoulderWidth;

    /**
     * The only text field. It is not derived from the measurements around it and is stored exactly
     * as set.
     */
    private String sizecode;

    private Long uplength;

    private Long sleeve;

    private Long pantssize;

    private Long pantslength;

    /**
     * wavef and waveb are kept as given; nothing here relates them to each other or to any other
     * field.
     */
    private Long wavef;

    private Long waveb;

    private Long pantsfoot;

    private Long skirtssize;

    private Long skirtslength;

    /**
     * Spelled skuirtsC with a capital C, so the accessors are getSkuirtsC and setSkuirtsC and the
     * bean property name follows that spelling.
     */
    private Long skuirtsC;
    
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    /**
     * Returns the boxed value as stored, or null if unset. Compare values with equals, not ==,
     * because Long caching only covers -128 to 127, so two separate 150 values may not be ==.
     */
    public Long getWeight() {
        return weight;
    }

    public void setWeight(Long weight) {
        this.weight = weight;
    }

    public Long getHeight() {
        return height;
    }

    public void setHeight(Long height) {
        this.height = height;
    }

    public Long getButtocks() {
        return buttocks;
    }

    public void setButtocks(Long buttocks) {
        this.buttocks = buttocks;
    }

    public Long getWaistline() {
        return waistline;
    }

    public void setWaistline(Long waistline) {
        this.waistline = waistline;
    }

    public Long getChest() {
        return chest;
    }

    public void setChest(Long chest) {
        this.chest = chest;
    }

    public Long getShoulderWidth() {
        return shoulderWidth;
    }

    public void setShoulderWidth(Long shoulderWidth) {
        this.shoulderWidth = shoulderWidth;
    }

    public String getSizecode() {
        return sizecode;
    }

    public void setSizecode(String sizecode) {
        this.sizecode = sizecode;
    }

    public Long getUplength() {
        return uplength;
    }

    public void setUplength(Long uplength) {
        this.uplength = uplength;
    }

    public Long getSleeve() {
        return sleeve;
    }

    public void setSleeve(Long sleeve) {
        this.sleeve = sleeve;
    }

    public Long getPantssize() {
        return pantssize;
    }

    public void setPantssize(Long pantssize) {
        this.pantssize = pantssize;
    }

    public Long getPantslength() {
        return pantslength;
    }

    public void setPantslength(Long pantslength) {
        this.pantslength = pantslength;
    }

    public Long getWavef() {
        return wavef;
    }

    public void setWavef(Long wavef) {
        this.wavef = wavef;
    }

    public Long getWaveb() {
        return waveb;
    }

    public void setWaveb(Long waveb) {
        this.waveb = waveb;
    }

    public Long getPantsfoot() {
        return pantsfoot;
    }

    public void setPantsfoot(Long pantsfoot) {
        this.pantsfoot = pantsfoot;
    }

    public Long getSkirtssize() {
        return skirtssize;
    }

    public void setSkirtssize(Long skirtssize) {
        this.skirtssize = skirtssize;
    }

    public Long getSkirtslength() {
        return skirtslength;
    }

    public void setSkirtslength(Long skirtslength) {
        this.skirtslength = skirtslength;
    }

    public Long getSkuirtsC() {
        return skuirtsC;
    }

    public void setSkuirtsC(Long skuirtsC) {
        this.skuirtsC = skuirtsC;
    }
}
