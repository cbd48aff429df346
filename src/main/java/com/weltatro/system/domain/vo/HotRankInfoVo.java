package com.weltatro.system.domain.vo;

import java.util.List;

import lombok.Data;

/**
 * 热播榜
 */
@Data
public class HotRankInfoVo
{
    private Long id;
    private String title;
    private String description;
    private List<HotWareInfoVo> hotWareList;
}
