package com.weltatro.system.service;

/**
 * 用户粉丝Service接口
 */
public interface IAppUserFansService {

    /**
     * myUid 是否关注了 otherUid
     */
    Boolean isInterest(String myUid, String otherUid);
}
