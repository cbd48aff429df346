package com.weltatro.system.service;

import com.weltatro.system.domain.vo.AuthAggregateVo;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONUtil;

/**
 * 用户权益, 由远程权益服务查询
 */
@Service
public class AuthService {

    @Value("${iaas.url}")
    private String iaasUrl;

    public AuthAggregateVo getAuthList(String uid) {
        String result = HttpUtil.get(iaasUrl + "/auth/list?uid=" + uid);
        return JSONUtil.parseObj(result).getBean("data", AuthAggregateVo.class);
    }
}
