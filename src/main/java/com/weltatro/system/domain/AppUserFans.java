package com.weltatro.system.domain;

import com.weltatro.common.core.domain.BaseEntity;

import lombok.Data;

/**
 * 用户粉丝 app_user_fans: fansId 关注了 uid
 */
@Data
public class AppUserFans extends BaseEntity
{
    private Long id;
    private String uid;
    private String fansId;
}
