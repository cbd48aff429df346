package com.weltatro.system.domain.vo;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 用户权益, 每条有 gid, title, expireTime
 */
@Data
public class AuthAggregateVo
{
    private List<Map<String, Object>> authList;
}
