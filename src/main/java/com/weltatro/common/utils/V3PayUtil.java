package com.weltatro.common.utils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

/**
 * 微信支付 API v3 (JSAPI) 工具类
 */
@Component
public class V3PayUtil
{
    private static final Logger log = LoggerFactory.getLogger(V3PayUtil.class);

    private static final String JSAPI_PATH = "/v3/pay/transactions/jsapi";

    private static String payUrl;
    private static String appId;
    private static String mchId;
    private static String serialNo;
    private static String privateKeyPath;
    private static String apiV3Key;

    @Value("${wx.pay.url}")
    public void setPayUrl(String value)
    {
        payUrl = value;
    }

    @Value("${wx.pay.app-id}")
    public void setAppId(String value)
    {
        appId = value;
    }

    @Value("${wx.pay.mch-id}")
    public void setMchId(String value)
    {
        mchId = value;
    }

    @Value("${wx.pay.serial-no}")
    public void setSerialNo(String value)
    {
        serialNo = value;
    }

    @Value("${wx.pay.private-key-path}")
    public void setPrivateKeyPath(String value)
    {
        privateKeyPath = value;
    }

    @Value("${wx.pay.api-v3-key}")
    public void setApiV3Key(String value)
    {
        apiV3Key = value;
    }

    /**
     * JSAPI 下单, 返回小程序调起支付的参数
     */
    public static Map<String, String> getJsapiPayParams(String description, String openId, String orderId, Long price, String notifyUrl) throws Exception
    {
        String body = new JSONObject().set("appid", appId).set("mchid", mchId).set("description", description)
                .set("out_trade_no", orderId).set("notify_url", notifyUrl)
                .set("amount", new JSONObject().set("total", price))
                .set("payer", new JSONObject().set("openid", openId)).toString();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonceStr = IdUtil.fastSimpleUUID();
        String signature = sign("POST\n" + JSAPI_PATH + "\n" + timeStamp + "\n" + nonceStr + "\n" + body + "\n");
        String authorization = StrUtil.format("WECHATPAY2-SHA256-RSA2048 mchid=\"{}\",nonce_str=\"{}\",timestamp=\"{}\",serial_no=\"{}\",signature=\"{}\"",
                mchId, nonceStr, timeStamp, serialNo, signature);
        String result = HttpRequest.post(payUrl + JSAPI_PATH).header("Authorization", authorization).body(body).execute().body();

        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("timeStamp", timeStamp);
        map.put("nonceStr", nonceStr);
        map.put("package", "prepay_id=" + JSONUtil.parseObj(result).getStr("prepay_id"));
        map.put("signType", "RSA");
        map.put("paySign", sign(appId + "\n" + timeStamp + "\n" + nonceStr + "\n" + map.get("package") + "\n"));
        return map;
    }

    /**
     * 读取支付通知, 返回解密后的 resource, 读不出或解不开时返回 null
     */
    public static String getCallBackResult(HttpServletRequest request)
    {
        try
        {
            String body = IoUtil.read(request.getInputStream(), StandardCharsets.UTF_8);
            JSONObject resource = JSONUtil.parseObj(body).getJSONObject("resource");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(apiV3Key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new GCMParameterSpec(128, resource.getStr("nonce").getBytes(StandardCharsets.UTF_8)));
            cipher.updateAAD(resource.getStr("associated_data", "").getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(Base64.getDecoder().decode(resource.getStr("ciphertext"))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            log.warn("支付通知解密失败: {}", e.getMessage());
            return null;
        }
    }

    private static String sign(String message) throws Exception
    {
        String pem = new String(Files.readAllBytes(Paths.get(privateKeyPath)), StandardCharsets.UTF_8);
        byte[] key = Base64.getMimeDecoder().decode(StrUtil.subBetween(pem, "-----BEGIN PRIVATE KEY-----", "-----END PRIVATE KEY-----"));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(SecureUtil.generatePrivateKey("RSA", key));
        signature.update(message.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }
}
