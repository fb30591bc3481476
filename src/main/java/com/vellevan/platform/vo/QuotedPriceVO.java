/*
 * One price quote on a product: who quoted, their display name and icon, the price, when it was
 * made, and optionally the full product it refers to in fpp. The fields are plain, and their
 * getters and setters store values as given.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

/**
 * 产品报价
 */
public class QuotedPriceVO extends AbstractVO {
    /**
     * 系列号
     */
    private static final long serialVersionUID = -2033767733879268620L;
    private String id;// 编号
    private String productid;// 产品ID
    /**
     * A Double, so an unset price is null, and unboxing it to double would throw.
     */
    private Double quotedprice;// 报价
    private String quotedperson;// 报价人
    private String quotedUserName;//报价人名称
    private String quotedUserIcon;//报价人头像
    /**
     * A primitive long, so an unset time reads 0, unlike the nullable price.
     */
    private long quoteddate;// 报价时间
    /**
     * Holds a whole FindProductByPicVO, which may repeat productid; nothing keeps the two in step.
     */
    private FindProductByPicVO fpp;

    public long getQuoteddate() {
        return quoteddate;
    }

    public void setQuoteddate(long quoteddate) {
        this.quoteddate = quoteddate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 产品ID
     *
     * @return
     */
    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    /**
     * 报价
     *
     * @return
     */
    public Double getQuotedprice() {
        return quotedprice;
    }

    public void setQuotedprice(Double quotedprice) {
        this.quotedprice = quotedprice;
    }

    /**
     * 报价人
     *
     * @return
     */
    public String getQuotedperson() {
        return quotedperson;
    }

    public void setQuotedperson(String quotedperson) {
        this.quotedperson = quotedperson;
    }

    public FindProductByPicVO getFpp() {
        return fpp;
    }

    public void setFpp(FindProductByPicVO fpp) {
        this.fpp = fpp;
    }

    public String getQuotedUserName() {
        return quotedUserName;
    }

    public void setQuotedUserName(String quotedUserName) {
        this.quotedUserName = quotedUserName;
    }

    public String getQuotedUserIcon() {
        return quotedUserIcon;
    }

    public void setQuotedUserIcon(String quotedUserIcon) {
        this.quotedUserIcon = quotedUserIcon;
    }
}
