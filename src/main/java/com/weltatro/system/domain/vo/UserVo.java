package com.weltatro.system.domain.vo;

import lombok.Data;

/**
 * 用户详情
 */
@Data
public class UserVo extends UserInfoVo
{
    private Integer gender;
    private String grade;
    private String area;
}
