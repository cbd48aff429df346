package com.weltatro.system.domain.vo;

import java.util.List;

import lombok.Data;

/**
 * 优秀榜
 */
@Data
public class ExcellentRankInfoVo
{
    private Long id;
    private String title;
    private String description;
    private List<ExcellentUserVo> excellentUserList;
    private MyInfoVo myInfo;
}
