package com.weltatro.system.service.impl;

import com.weltatro.system.domain.AppUserFans;
import com.weltatro.system.mapper.AppUserFansMapper;
import com.weltatro.system.service.IAppUserFansService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用户粉丝Service业务层处理
 */
@Service
public class AppUserFansServiceImpl implements IAppUserFansService {

    @Autowired
    private AppUserFansMapper appUserFansMapper;

    @Override
    public Boolean isInterest(String myUid, String otherUid) {
        AppUserFans appUserFans = new AppUserFans();
        appUserFans.setUid(otherUid);
        appUserFans.setFansId(myUid);
        return appUserFansMapper.selectAppUserFansCount(appUserFans) > 0;
    }
}
