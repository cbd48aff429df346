package com.weltatro.system.mapper;

import java.util.List;

import com.weltatro.system.domain.PublicUseLog;
import com.weltatro.system.domain.vo.UserLogVo;

/**
 * 使用日志Mapper接口
 */
public interface PublicUseLogMapper
{
    public List<PublicUseLog> courseHotTop(UserLogVo userLogVo);
    public List<PublicUseLog> excellentUserTop(UserLogVo userLogVo);
}
