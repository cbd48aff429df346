package com.weltatro.system.domain.vo;

import lombok.Data;

/**
 * 登录请求
 */
@Data
public class LoginVo
{
    private String openId;
    private String unionId;
    private String deviceCode;
    private String channelCode;
    private String grade;
    private String platform;
}
