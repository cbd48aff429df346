package com.weltatro.system.service;

import com.weltatro.common.core.domain.AjaxResult;
import com.weltatro.system.domain.AppUser;
import com.weltatro.system.domain.vo.LoginVo;
import com.weltatro.system.domain.vo.UserInfoVo;
import com.weltatro.system.domain.vo.UserVo;

import java.util.List;

/**
 * APP用户Service接口
 */
public interface IAppUserService {

    public AppUser selectAppUserByUid(String uid);

    public List<AppUser> selectAppUserList(AppUser appUser);

    AjaxResult userSearch(String uid, String nickName);

    public int insertAppUser(AppUser appUser);

    AjaxResult updateAppUser(AppUser appUser);

    public int deleteAppUserByUids(String[] uids);

    public int deleteAppUserByUid(String uid);

    /**
     * 微信登入注册
     */
    AjaxResult userLoginOrRegist(LoginVo loginVo);

    /**
     * 设备号登入注册
     */
    AjaxResult deviceLoginOrRegist(LoginVo loginVo);

    AjaxResult wechartBind(LoginVo loginVo);

    AjaxResult mobileNoBind(String uid, String mobile);

    UserInfoVo userInfo(String myUid, String otherUid);

    UserVo getUserInfoByUid(String myUid, String otherUid);

    AjaxResult quit(String deviceCode, String uid);

    AjaxResult logout(String uid);

    AjaxResult deviceCode(String deviceCode);

    AjaxResult openId(String openId);
}
