/*
 * Drives the app user service through registration, WeChat and device sign-in, binding, profile
 * edits, search, follow status and logout. Each test creates users through insertAppUser and
 * writes side rows (devices, addresses, fans) with jdbc, then checks both the returned AjaxResult
 * and the stored rows. Remote calls and the content check go to whatever the test configuration
 * points at. The "t-" prefixed ids keep the rows apart from other data.
 */
package com.weltatro.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import com.weltatro.ServiceTest;
import com.weltatro.common.core.domain.AjaxResult;
import com.weltatro.common.core.page.TableDataInfo;
import com.weltatro.system.domain.AppUser;
import com.weltatro.system.domain.vo.LoginVo;
import com.weltatro.system.domain.vo.UserInfoVo;
import com.weltatro.system.service.IAppUserService;

class AppUserServiceTest extends ServiceTest
{
    private static final String BOY = "http://assets.example/images/reader/v3/boy.png";

    @Autowired
    private IAppUserService userService;

    /**
     * The device row is written directly, so a user can be set up with a device but no WeChat open
     * id.
     */
    private void user(String uid, String openId, String deviceCode)
    {
        AppUser user = new AppUser();
        user.setUid(uid);
        user.setNickName("昵称" + uid);
        user.setWxOpenId(openId);
        user.setAvatar(BOY);
        user.setGender(1);
        userService.insertAppUser(user);
        if (deviceCode != null)
        {
            jdbc.update("insert into app_user_devices (uid, code) values (?, ?)", uid, deviceCode);
        }
    }

    /**
     * The union id is built from the open id, so each open id has its own union id.
     */
    private static LoginVo login(String openId, String deviceCode, String channelCode)
    {
        LoginVo loginVo = new LoginVo();
        loginVo.setOpenId(openId);
        loginVo.setUnionId("union-" + openId);
        loginVo.setDeviceCode(deviceCode);
        loginVo.setChannelCode(channelCode);
        loginVo.setGrade("3");
        return loginVo;
    }

    private static AppUser data(AjaxResult result)
    {
        return (AppUser) result.get("data");
    }

    /**
     * Bind and lookup failures put a map with a string "code" in data rather than an AppUser.
     */
    private static Object dataCode(AjaxResult result)
    {
        return ((Map<?, ?>) result.get("data")).get("code");
    }

    /**
     * Returns the first uid bound to the code, or null once the binding is gone.
     */
    private String deviceUid(String deviceCode)
    {
        List<String> uids = jdbc.queryForList("select uid from app_user_devices where code = ?", String.class, deviceCode);
        return uids.isEmpty() ? null : uids.get(0);
    }

    @Test
    void managesUsersWithAuthAndAddress()
    {
        user("t-m1", null, null);
        user("t-m2", null, null);
        user("t-m3", null, null);
        // selectAppUserByUid fills the receive name, mobile and address from this row.
        jdbc.update("insert into app_user_address (uid, name, mobile, detailed_address) values ('t-m1', '张三', '13800000000', '北京')");
        AppUser user = userService.selectAppUserByUid("t-m1");
        assertEquals("张三", user.getReceiveName());
        assertEquals("13800000000", user.getReceiveMobile());
        assertEquals("北京", user.getReceiveAddress());
        assertTrue(user.getAuthAggregate().getAuthList().isEmpty());
        // At least three, since other rows in the table also match an empty filter.
        assertTrue(userService.selectAppUserList(new AppUser()).size() >= 3);
        assertEquals(1, userService.deleteAppUserByUid("t-m1"));
        assertEquals(2, userService.deleteAppUserByUids(new String[] { "t-m2", "t-m3" }));
        assertNull(userService.selectAppUserByUid("t-m2"));
    }

    @Test
    void updatesProfileAfterContentCheck()
    {
        user("t-p1", null, null);
        AppUser change = new AppUser();
        change.setUid("t-p1");
        change.setNickName("小明a");
        change.setGender(0);
        // Pinyin joins the syllables of 小明 with the trailing letter ("xiaominga"). The initial
        // takes the first letter of each part ("xma"). Changing the gender from 1 to 0 swaps the
        // avatar from boy.png to girl.png.
        AppUser updated = data(userService.updateAppUser(change));
        assertEquals("xiaominga", updated.getPinyin());
        assertEquals("xma", updated.getInitial());
        assertEquals("http://assets.example/images/reader/v3/girl.png", updated.getAvatar());

        // The name contains a word the content check labels, so the update is refused with 601.
        // The stored nickname stays as before.
        change.setNickName("爱赌博");
        AjaxResult refused = userService.updateAppUser(change);
        assertEquals(601, refused.get("code"));
        assertEquals("昵称检测不通过", refused.get("msg"));
        assertEquals("小明a", userService.selectAppUserByUid("t-p1").getNickName());
    }

    @Test
    void searchesUsersByPage()
    {
        user("t-s1", null, null);
        user("t-s2", null, null);
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setParameter("pageNum", "1");
        request.setParameter("pageSize", "1");
        // userSearch reads paging from the current request through RequestContextHolder. With
        // pageSize 1 it returns one row while the total still counts both matches.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        TableDataInfo table = (TableDataInfo) userService.userSearch("t-s1", "昵称t-s").get("data");
        assertEquals(2, table.getTotal());
        assertEquals("t-s1", ((UserInfoVo) table.getRows().get(0)).getUid());
    }

    @Test
    void signsInWithWechat()
    {
        AppUser registered = data(userService.userLoginOrRegist(login("t-open1", "t-dev1", "4007")));
        assertEquals(registered.getUid(), userService.selectAppUserByUid(registered.getUid()).getUid());
        assertEquals(registered.getUid(), deviceUid("t-dev1"));
        // The same open id on a new device returns the same uid. The device binding moves from
        // t-dev1 to t-dev2.
        assertEquals(registered.getUid(), data(userService.userLoginOrRegist(login("t-open1", "t-dev2", "4007"))).getUid());
        assertEquals(registered.getUid(), deviceUid("t-dev2"));
        assertNull(deviceUid("t-dev1"));

        // t-w1 has a device but no open id. Signing in with a new open id on that device finds
        // t-w1 and stores the open id on it.
        user("t-w1", null, "t-dev3");
        assertEquals("t-w1", data(userService.userLoginOrRegist(login("t-open2", "t-dev3", "4007"))).getUid());
        assertEquals("t-open2", userService.selectAppUserByUid("t-w1").getWxOpenId());

        assertEquals(500, userService.userLoginOrRegist(login("", null, "4007")).get("code"));
    }

    @Test
    void signsInWithDeviceAndActivatesJiheDevice()
    {
        // The expiry is ten days and a minute ahead, so more than ten whole days remain while the
        // test runs. Activation creates a product 1011 order with add_days 10.
        jdbc.update("insert into jihe_device (device_code, status, expire_time) values ('t-jihe1', 0, ?)", new Date(System.currentTimeMillis() + 10L * 24 * 3600 * 1000 + 60000));
        AppUser user = data(userService.deviceLoginOrRegist(login(null, "t-jihe1", "4031")));
        assertEquals(user.getUid(), deviceUid("t-jihe1"));
        assertEquals(user.getUid(), jdbc.queryForObject("select uid from jihe_device where device_code = 't-jihe1'", String.class));
        assertEquals(10, jdbc.queryForObject("select add_days from app_order where uid = ? and product_id = '1011'", Integer.class, user.getUid()));
        // A second sign-in with the same device finds the existing user rather than registering
        // again.
        assertEquals(user.getUid(), data(userService.deviceLoginOrRegist(login(null, "t-jihe1", "4031"))).getUid());
        assertEquals(3, userService.selectAppUserByUid(user.getUid()).getAuthAggregate().getAuthList().size());

        assertEquals(500, userService.deviceLoginOrRegist(login(null, "", "4007")).get("code"));
    }

    @Test
    void bindsWechatAndMobile()
    {
        user("t-b1", "t-open-b1", "t-devb1");
        user("t-b2", null, "t-devb2");
        // This device points at a uid that has no app_user row.
        jdbc.update("insert into app_user_devices (uid, code) values ('t-gone', 't-devb3')");
        // 602 comes both for an unknown device and for a device whose user is missing. 603 comes
        // when the open id already belongs to another user (t-b1).
        assertEquals("602", dataCode(userService.wechartBind(login("t-open-b2", "t-none", null))));
        assertEquals("602", dataCode(userService.wechartBind(login("t-open-b2", "t-devb3", null))));
        assertEquals("603", dataCode(userService.wechartBind(login("t-open-b1", "t-devb2", null))));
        assertEquals("t-open-b2", data(userService.wechartBind(login("t-open-b2", "t-devb2", null))).getWxOpenId());
        assertEquals("t-open-b2", userService.selectAppUserByUid("t-b2").getWxOpenId());

        assertEquals(500, userService.mobileNoBind("t-none", "13800000000").get("code"));
        userService.mobileNoBind("t-b2", "13800000000");
        assertEquals("13800000000", userService.selectAppUserByUid("t-b2").getMobile());
    }

    @Test
    void showsProfileWithFollowStatus()
    {
        user("t-f1", null, null);
        user("t-f2", null, null);
        user("t-f3", null, null);
        // A row (uid, fans_id) means fans_id follows uid: t-f1 follows t-f2 and t-f3, and t-f3
        // follows t-f1.
        jdbc.update("insert into app_user_fans (uid, fans_id) values ('t-f2', 't-f1'), ('t-f3', 't-f1'), ('t-f1', 't-f3')");
        // The first argument is the viewer and the second the profile shown. t-f2 has one fan
        // (t-f1) and follows nobody, and the viewer follows it, giving status 1.
        UserInfoVo f2 = userService.userInfo("t-f1", "t-f2");
        assertEquals(1, f2.getInterestStatus());
        assertEquals(1, f2.getFansCount());
        assertEquals(0, f2.getInterestCount());
        // Status 2 means both follow each other, 3 that only the shown user follows the viewer,
        // and 0 neither.
        assertEquals(2, userService.userInfo("t-f1", "t-f3").getInterestStatus());
        assertEquals(3, userService.userInfo("t-f2", "t-f1").getInterestStatus());
        assertEquals(0, userService.userInfo("t-f2", "t-f3").getInterestStatus());
        // t-f1 follows two users. An unknown uid gives null rather than an empty profile.
        assertEquals(2, userService.getUserInfoByUid("t-f2", "t-f1").getInterestCount());
        assertEquals(1, userService.getUserInfoByUid("t-f2", "t-f1").getGender());
        assertNull(userService.getUserInfoByUid("t-f2", "t-none"));
    }

    @Test
    void quitsAndLogsOut()
    {
        user("t-q1", null, "t-devq1");
        // quit marks the user with isOnline 1 and removes the device binding. The user row itself
        // stays.
        assertEquals(200, userService.quit("t-devq1", "t-q1").get("code"));
        assertEquals(1, userService.selectAppUserByUid("t-q1").getIsOnline());
        assertNull(deviceUid("t-devq1"));
        assertEquals(200, userService.logout("t-q1").get("code"));
    }

    @Test
    void looksUpByDeviceAndOpenId()
    {
        user("t-l1", "t-open-l1", "t-devl1");
        assertEquals("t-l1", data(userService.deviceCode("t-devl1")).getUid());
        assertNull(userService.deviceCode("t-none").get("data"));
        assertEquals("t-l1", data(userService.openId("t-open-l1")).getUid());
        // An unknown open id answers with code "602" in data, while an unknown device code gives
        // null data.
        assertEquals("602", dataCode(userService.openId("t-none")));
    }
}
