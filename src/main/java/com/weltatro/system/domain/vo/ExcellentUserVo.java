package com.weltatro.system.domain.vo;

import lombok.Data;

/**
 * 优秀榜用户
 */
@Data
public class ExcellentUserVo
{
    private String uid;
    private String nickName;
    private Integer count;
}
