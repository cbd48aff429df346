package com.weltatro.system.domain.vo;

import lombok.Data;

/**
 * 榜单查询: id 1 热播榜 2 优秀榜, type 0 观看 其他 收听
 */
@Data
public class UserLogVo
{
    private Long id;
    private Integer type;
    private Integer count;
    private String time;
}
