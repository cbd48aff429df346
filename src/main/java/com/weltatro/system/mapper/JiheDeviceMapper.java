package com.weltatro.system.mapper;

import java.util.List;

import com.weltatro.system.domain.JiheDevice;

/**
 * 极合设备Mapper接口
 */
public interface JiheDeviceMapper
{
    public List<JiheDevice> selectJiheDeviceList(JiheDevice jiheDevice);
    public int updateJiheDevice(JiheDevice jiheDevice);
}
