package com.weltatro.common.repo;

import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import com.weltatro.common.core.domain.iaas.ApiResult;

import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

/**
 * 远程订单服务
 */
@Component
public class OrderRepo
{
    @Value("${iaas.url}")
    private String iaasUrl;

    /**
     * 创建订单, 成功时 data 带订单 id
     */
    public ApiResult create(Map<String, Object> param, String channel)
    {
        return post("/order/create", JSONUtil.toJsonStr(param), channel);
    }

    /**
     * 订单支付成功
     */
    public ApiResult update(String orderId, String thirdPartOrderId)
    {
        return post("/order/update", new JSONObject().set("orderId", orderId).set("thirdPartOrderId", thirdPartOrderId).toString(), null);
    }

    private ApiResult post(String path, String body, String channel)
    {
        String result = HttpRequest.post(iaasUrl + path).header("channelCode", channel).body(body).execute().body();
        return JSONUtil.toBean(result, ApiResult.class);
    }
}
