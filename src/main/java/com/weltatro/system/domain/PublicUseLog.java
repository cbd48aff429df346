package com.weltatro.system.domain;

import com.weltatro.common.core.domain.BaseEntity;

import lombok.Data;

/**
 * 使用日志 public_use_log, type 0 为视频播放; count 为查询的计数
 */
@Data
public class PublicUseLog extends BaseEntity
{
    private Long id;
    private String uid;
    private Long courseId;
    private Long targetId;
    private String targetTitle;
    private Integer type;
    private Integer count;
}
