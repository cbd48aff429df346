package com.weltatro.system.domain.vo;

import lombok.Data;

/**
 * 热播课件
 */
@Data
public class HotWareInfoVo
{
    private Long courseId;
    private Long wareId;
    private String title;
    private Integer playCount;
}
