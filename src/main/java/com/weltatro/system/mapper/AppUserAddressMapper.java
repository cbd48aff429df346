package com.weltatro.system.mapper;

import java.util.List;

import com.weltatro.system.domain.AppUserAddress;

/**
 * 用户收货地址Mapper接口
 */
public interface AppUserAddressMapper
{
    public List<AppUserAddress> selectAppUserAddressList(AppUserAddress appUserAddress);
}
