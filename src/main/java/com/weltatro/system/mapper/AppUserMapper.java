package com.weltatro.system.mapper;

import java.util.List;

import com.weltatro.system.domain.AppUser;

/**
 * APP用户Mapper接口
 */
public interface AppUserMapper
{
    public AppUser selectAppUserByUid(String uid);
    public List<AppUser> selectAppUserList(AppUser appUser);
    public List<AppUser> userSearch(String nickName);
    public int insertAppUser(AppUser appUser);
    public int updateAppUser(AppUser appUser);
    public int deleteAppUserByUids(String[] uids);
    public int deleteAppUserByUid(String uid);
    public AppUser selectAppUserByOpenId(String openId);
    public List<AppUser> selectAppUserByUids(List<String> uids);
}
