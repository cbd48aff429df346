package com.weltatro.system.domain;

import com.weltatro.common.core.domain.BaseEntity;
import com.weltatro.system.domain.vo.AuthAggregateVo;

import lombok.Data;

/**
 * APP用户 app_user, 权益和收货信息不入库
 */
@Data
public class AppUser extends BaseEntity
{
    private String uid;
    private String eid;
    private String nickName;
    private String avatar;
    private Integer gender;
    private String grade;
    private String channel;
    private String wxOpenId;
    private String wxUnionId;
    private String mobile;
    private Integer isOnline;
    private String area;
    private String pinyin;
    private String initial;
    private AuthAggregateVo authAggregate;
    private String receiveMobile;
    private String receiveAddress;
    private String receiveName;
}
