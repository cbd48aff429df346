package com.weltatro.system.mapper;

import com.weltatro.system.domain.AppUserFans;

/**
 * 用户粉丝Mapper接口
 */
public interface AppUserFansMapper
{
    public int selectAppUserFansCount(AppUserFans appUserFans);
}
