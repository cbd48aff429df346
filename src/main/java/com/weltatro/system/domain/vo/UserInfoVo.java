package com.weltatro.system.domain.vo;

import lombok.Data;

/**
 * 用户信息, interestStatus 0 未关注 1 已关注 2 互相关注 3 被关注
 */
@Data
public class UserInfoVo
{
    private String uid;
    private String eid;
    private String avatar;
    private String nickName;
    private Integer isOnline;
    private Integer fansCount;
    private Integer interestCount;
    private Integer interestStatus;
}
