package com.weltatro.common.repo;

import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import com.weltatro.common.core.domain.iaas.ApiResult;

import cn.hutool.core.convert.Convert;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

/**
 * 远程用户服务, 成功时返回 uid 和 eid, 否则返回 null
 */
@Component
public class UserRepo
{
    @Value("${iaas.url}")
    private String iaasUrl;

    public Map<String, String> wxLogin(String channelCode, String openId, String unionId)
    {
        return post("/user/wxLogin", new JSONObject().set("channelCode", channelCode).set("openId", openId).set("unionId", unionId));
    }

    public Map<String, String> wxRegister(String channelCode, String openId, String unionId)
    {
        return post("/user/wxRegister", new JSONObject().set("channelCode", channelCode).set("openId", openId).set("unionId", unionId));
    }

    public Map<String, String> wechartBind(String deviceCode, String openId, String unionId)
    {
        return post("/user/wechartBind", new JSONObject().set("deviceCode", deviceCode).set("openId", openId).set("unionId", unionId));
    }

    public Map<String, String> userKeyLogin(String channelCode, String deviceCode)
    {
        return post("/user/userKeyLogin", new JSONObject().set("channelCode", channelCode).set("deviceCode", deviceCode));
    }

    public Map<String, String> userKeyRegister(String channelCode, String deviceCode)
    {
        return post("/user/userKeyRegister", new JSONObject().set("channelCode", channelCode).set("deviceCode", deviceCode));
    }

    private Map<String, String> post(String path, JSONObject body)
    {
        ApiResult result = JSONUtil.toBean(HttpUtil.post(iaasUrl + path, body.toString()), ApiResult.class);
        return Boolean.TRUE.equals(result.getSuccess()) ? Convert.toMap(String.class, String.class, result.getData()) : null;
    }
}
