/*
 * Read-only holder for one goods item of the home grid. No setter or constructor assigns the
 * fields, so only reflection can fill them, such as a JSON parser.
 */
package com.lordarel.application.home;

/**
 * One recommended goods item of the home grid.
 */
public class ProductionBean {
    private String goodsId;
    private String goodsName;
    private String goodsLogo;
    private String keywords;
    /**
     * The price stays text as received, while a missing store count reads as 0.
     */
    private String shopPrice;
    private int storeCount;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsLogo() {
        return goodsLogo;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public int getStoreCount() {
        return storeCount;
    }
}
