package com.weltatro.system.domain.vo;

import lombok.Data;

/**
 * 我的排行
 */
@Data
public class MyInfoVo
{
    private Integer rank;
    private String uid;
    private String nickName;
    private Integer count;
}
