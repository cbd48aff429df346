package com.weltatro.system.domain;

import com.weltatro.common.core.domain.BaseEntity;

import lombok.Data;

/**
 * 用户收货地址 app_user_address
 */
@Data
public class AppUserAddress extends BaseEntity
{
    private Long id;
    private String uid;
    private String name;
    private String mobile;
    private String detailedAddress;
}
