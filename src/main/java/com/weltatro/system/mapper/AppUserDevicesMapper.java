package com.weltatro.system.mapper;

import com.weltatro.system.domain.AppUserDevices;

/**
 * 用户设备Mapper接口
 */
public interface AppUserDevicesMapper
{
    public AppUserDevices selectAppUserDevicesByCode(String code);
    public AppUserDevices selectAppUserDevicesByUid(String uid);
    public int deleteAppUserDevicesById(Long id);
    public int insertAppUserDevices(AppUserDevices appUserDevices);
    public int updateAppUserDevices(AppUserDevices appUserDevices);
    public int deleteByUIdAndCode(AppUserDevices appUserDevices);
}
