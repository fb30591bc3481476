/*
 * Links one product to one property and one of that property's values through three id strings,
 * each with a plain getter and setter and no checks.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

/**
 * 产品属性关联项表
 */
public class ProductPropRelativeVO extends AbstractVO {
    /**
     * A fixed value keeps the serialized form stable across field changes.
     */
    private static final long serialVersionUID = -4007657783535961079L;

    private String pid;// 产品ID
    private String prop_id;// 文档属性ID
    private String prop_value_id;// 文档属性明细ID

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getProp_id() {
        return prop_id;
    }

    public void setProp_id(String prop_id) {
        this.prop_id = prop_id;
    }

    public String getProp_value_id() {
        return prop_value_id;
    }

    public void setProp_value_id(String prop_value_id) {
        this.prop_value_id = prop_value_id;
    }

}
