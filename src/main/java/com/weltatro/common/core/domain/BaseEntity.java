package com.weltatro.common.core.domain;

import java.util.Date;

import lombok.Data;

/**
 * Entity基类
 */
@Data
public class BaseEntity
{
    private Date createTime;
    private Date updateTime;
    private String remark;
}
