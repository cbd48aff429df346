package com.weltatro.system.domain;

import com.weltatro.common.core.domain.BaseEntity;

import lombok.Data;

/**
 * 产品 app_product
 */
@Data
public class AppProduct extends BaseEntity
{
    private String id;
    private String name;
    private String gid;
    private Integer days;
    private String channel;
    private Integer payType;
    private Long price;
}
