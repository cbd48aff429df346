package com.weltatro.system.domain;

import com.weltatro.common.core.domain.BaseEntity;

import lombok.Data;

/**
 * 用户设备 app_user_devices
 */
@Data
public class AppUserDevices extends BaseEntity
{
    private Long id;
    private String uid;
    private String code;
    private String platform;
}
