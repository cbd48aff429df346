/*
 * Stand-in, for tests and local runs, for the servers that this program reaches and that cannot be
 * had here: the remote order, user and auth service (iaas.url), WeChat Pay (wx.pay.url) and the
 * content check (content.check.url). It keeps everything in memory and is not the real service.
 */
package stub;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

public class StubServer
{
    /** Words that the content check labels. */
    private static final List<String> BLOCKED_WORDS = Arrays.asList("赌博", "色情", "暴力");

    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, JSONObject> usersByOpenId = new HashMap<>();
    private final Map<String, JSONObject> usersByDevice = new HashMap<>();
    private long lastId = System.currentTimeMillis();

    public static HttpServer start(int port) throws IOException
    {
        StubServer stub = new StubServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            String body = IoUtil.read(exchange.getRequestBody(), StandardCharsets.UTF_8);
            JSONObject answer = stub.answer(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                    StrUtil.isBlank(body) ? new JSONObject() : JSONUtil.parseObj(body), exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    private synchronized JSONObject answer(String path, String query, JSONObject req, String authorization)
    {
        String openId = req.getStr("openId");
        String deviceCode = req.getStr("deviceCode");
        switch (path)
        {
            case "/order/create":
                if (StrUtil.hasBlank(req.getStr("uid"), req.getStr("pid"), req.getStr("gid")))
                {
                    return fail("uid, pid 和 gid 不能为空");
                }
                String id = newId();
                orders.put(id, req.set("created", System.currentTimeMillis()));
                return ok(new JSONObject().set("id", id));
            case "/order/update":
                JSONObject order = orders.get(req.getStr("orderId"));
                if (order == null)
                {
                    return fail("订单不存在");
                }
                order.set("paid", System.currentTimeMillis()).set("thirdPartOrderId", req.getStr("thirdPartOrderId"));
                return ok(null);
            case "/auth/list":
                return ok(new JSONObject().set("authList", authList(HttpUtil.decodeParamMap(query, StandardCharsets.UTF_8).get("uid"))));
            case "/user/wxLogin":
                return user(usersByOpenId.get(openId));
            case "/user/userKeyLogin":
                return user(usersByDevice.get(deviceCode));
            case "/user/wxRegister":
                return StrUtil.isBlank(openId) ? fail("openId 为空") : user(usersByOpenId.computeIfAbsent(openId, k -> newUser()));
            case "/user/userKeyRegister":
                return StrUtil.isBlank(deviceCode) ? fail("设备号为空") : user(usersByDevice.computeIfAbsent(deviceCode, k -> newUser()));
            case "/user/wechartBind":
                JSONObject user = usersByDevice.get(deviceCode);
                if (user != null)
                {
                    usersByOpenId.put(openId, user);
                }
                return user(user);
            case "/v3/pay/transactions/jsapi":
                // Any Authorization header that starts with the scheme name passes and gets a
                // prepay id. The signature after it is never checked, unlike WeChat Pay, which
                // verifies the request signature and rejects a bad one.
                if (authorization == null || !authorization.startsWith("WECHATPAY2-SHA256-RSA2048 "))
                {
                    return new JSONObject().set("code", "SIGN_ERROR").set("message", "签名错误");
                }
                return new JSONObject().set("prepay_id", "wx" + newId());
            case "/text/check":
                String content = req.getStr("content", "");
                return new JSONObject().set("labels", BLOCKED_WORDS.stream().filter(content::contains).collect(Collectors.toList()));
            default:
                return fail("没有这个接口: " + path);
        }
    }

    /** Each grant of the uid's orders, from when a gift (status 2) was created or an order was paid. */
    private List<JSONObject> authList(String uid)
    {
        List<JSONObject> authList = new ArrayList<>();
        for (JSONObject order : orders.values())
        {
            Long start = "2".equals(order.getStr("status")) ? order.getLong("created") : order.getLong("paid");
            if (start != null && order.getStr("uid").equals(uid))
            {
                for (JSONObject auth : order.getJSONArray("authList").jsonIter())
                {
                    long expireTime = start + auth.getLong("addDays", 0L) * 24 * 3600 * 1000;
                    authList.add(new JSONObject().set("gid", auth.getStr("gid")).set("title", auth.getStr("title"))
                            .set("expireTime", DateUtil.date(expireTime).toString()));
                }
            }
        }
        return authList;
    }

    private String newId()
    {
        return String.valueOf(++lastId);
    }

    private JSONObject newUser()
    {
        String id = newId();
        return new JSONObject().set("uid", "u" + id).set("eid", id);
    }

    private JSONObject user(JSONObject user)
    {
        return user == null ? fail("用户不存在") : ok(user);
    }

    private static JSONObject ok(Object data)
    {
        return new JSONObject().set("success", true).set("code", 200).set("msg", "success").set("data", data);
    }

    private static JSONObject fail(String msg)
    {
        return new JSONObject().set("success", false).set("code", 500).set("msg", msg);
    }
}
