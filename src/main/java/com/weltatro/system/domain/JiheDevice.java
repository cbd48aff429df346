package com.weltatro.system.domain;

import java.util.Date;

import com.weltatro.common.core.domain.BaseEntity;

import lombok.Data;

/**
 * 极合设备 jihe_device, status 0 为未激活
 */
@Data
public class JiheDevice extends BaseEntity
{
    private Long id;
    private String deviceCode;
    private Integer status;
    private String uid;
    private Date expireTime;
    private Date activateTime;
}
