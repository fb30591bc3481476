/*
 * Records one operation on a resource: its id, the operation type, the person who acted, the id
 * acted on, free text content and a time. Each field has a plain getter and setter with no checks.
 */
package com.vellevan.platform.vo;

import com.vellevan.vo.AbstractVO;

import java.util.Date;

/**
 * 资源操作日志
 */
public class SourceOperateLogVO extends AbstractVO {

    private static final long serialVersionUID = -7501109261732876658L;
    private String id;// 编号
    private String operateTypeId;// 操作类型
    private String operateperson;// 操作人
    private String beoperated;// 被操作对应的ID
    private String content;// 内容
    /**
     * The time here is a Date object, not a primitive number, so it is null until set.
     */
    private Date createdate;// 操作时间



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperateTypeId() {
        return operateTypeId;
    }

    public void setOperateTypeId(String operateTypeId) {
        this.operateTypeId = operateTypeId;
    }

    public String getOperateperson() {
        return operateperson;
    }

    public void setOperateperson(String operateperson) {
        this.operateperson = operateperson;
    }

    public String getBeoperated() {
        return beoperated;
    }

    public void setBeoperated(String beoperated) {
        this.beoperated = beoperated;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored Date object itself, so changing it changes this record.
     */
    public Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }
}
