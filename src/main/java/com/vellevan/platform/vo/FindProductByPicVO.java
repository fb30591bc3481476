/*
 * Carries one product as found by a picture search: its ids, description, uploader details,
 * category, quote and picture counts, upload time and property data. Every setter stores the given
 * reference as is, with no copy or check, and every getter hands back the stored object, so
 * callers can change lists returned here. Only pprs starts as an empty list; properties and type
 * start null, uploaddate is a Long that stays null until set, and the two counts are ints that
 * start at 0.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

import java.util.ArrayList;
import java.util.List;

public class FindProductByPicVO extends AbstractVO {

    /**
     * A fixed value keeps the serialized form's identity stable when fields change.
     */
    private static final long serialVersionUID = -6352320045827995564L;
    /**
     * 编号
     */
    private String id;
    /**
     * 产品详细内容
     */
    private String description;
    /**
     * 上传人UID
     */
    private String uploadperson;
    /**
     * 上传人姓名
     */
    private String uploadUserName;
    /**
     * 上传人名片头像地址
     */
    private String uploadUserIconUrl;
    /**
     *类别ID
     */
    private String typeid;
    /**
     * 报价次数
     */
    private int quotedCount;
    /**
     * 上传时间
     */
    private Long uploaddate;
    /**
     * 产品图片Id
     */
    private String code;
    /**
     * 产品类别
     */
    private ProductTypeVO type;
    /**
     * product对应的关联属性值对,以及属性对
     */
    private List<ProductPropertyVO> properties;
    /**
     * pic_product_flag图片与产品关联表
     */
    private String pic_product_flag;
    /**
     * 图片数量
     */
    private int pictureCount;
    /**
     * product对应的属性关联属性项
     */
    private List<ProductPropRelativeVO> pprs = new ArrayList<ProductPropRelativeVO>();

    public String getUploadUserName() {
        return uploadUserName;
    }

    public void setUploadUserName(String uploadUserName) {
        this.uploadUserName = uploadUserName;
    }

    public ProductTypeVO getType() {
        return type;
    }

    public void setType(ProductTypeVO type) {
        this.type = type;
    }

    public List<ProductPropertyVO> getProperties() {
        return properties;
    }

    public void setProperties(List<ProductPropertyVO> properties) {
        this.properties = properties;
    }

    /**
     * Returns null when no upload time was set, and unboxing that into a long would throw.
     */
    public Long getUploaddate() {
        return uploaddate;
    }

    public void setUploaddate(Long uploaddate) {
        this.uploaddate = uploaddate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUploadperson() {
        return uploadperson;
    }

    public void setUploadperson(String uploadperson) {
        this.uploadperson = uploadperson;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    /**
     * An int, so a product with no quotes reads 0 rather than null.
     */
    public int getQuotedCount() {
        return quotedCount;
    }

    public void setQuotedCount(int quotedCount) {
        this.quotedCount = quotedCount;
    }

    /**
     * Returns the live list; adding to it changes this object, and it is null after setPprs(null).
     */
    public List<ProductPropRelativeVO> getPprs() {
        return pprs;
    }

    /**
     * Replaces the list reference, so the default empty list is dropped.
     */
    public void setPprs(List<ProductPropRelativeVO> pprs) {
        this.pprs = pprs;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPic_product_flag() {
        return pic_product_flag;
    }

    public void setPic_product_flag(String pic_product_flag) {
        this.pic_product_flag = pic_product_flag;
    }

    public int getPictureCount() {
        return pictureCount;
    }

    public void setPictureCount(int pictureCount) {
        this.pictureCount = pictureCount;
    }

    public String getUploadUserIconUrl() {
        return uploadUserIconUrl;
    }

    public void setUploadUserIconUrl(String uploadUserIconUrl) {
        this.uploadUserIconUrl = uploadUserIconUrl;
    }
}
