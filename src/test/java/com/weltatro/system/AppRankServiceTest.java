/*
 * Checks the rank service's weekly hot and excellent lists against play rows written straight into
 * public_use_log through the jdbc template from ServiceTest. Each test seeds users and plays, asks
 * the service for a list, and reads the list object from the "data" entry of the result. The
 * request's id picks the list and its type picks the play type counted.
 */
package com.weltatro.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.weltatro.ServiceTest;
import com.weltatro.system.domain.vo.ExcellentRankInfoVo;
import com.weltatro.system.domain.vo.ExcellentUserVo;
import com.weltatro.system.domain.vo.HotRankInfoVo;
import com.weltatro.system.domain.vo.HotWareInfoVo;
import com.weltatro.system.domain.vo.UserLogVo;
import com.weltatro.system.service.IAppRankService;

class AppRankServiceTest extends ServiceTest
{
    private static final long WEEK = 7L * 24 * 3600 * 1000;

    @Autowired
    private IAppRankService rankService;

    /** Logs plays of one target by one user, now or more than a week ago. */
    private void plays(String uid, long target, int type, int times, boolean thisWeek)
    {
        // Old plays are dated a week and an hour back. The hot list below shows they are not
        // counted: t-r2's four old plays of 901 would otherwise put 901 first with six plays.
        Date time = new Date(System.currentTimeMillis() - (thisWeek ? 0 : WEEK + 3600 * 1000));
        for (int i = 0; i < times; i++)
        {
            jdbc.update("insert into public_use_log (uid, course_id, target_id, target_title, type, create_time) values (?, 1, ?, ?, ?, ?)",
                    uid, target, "课件" + target, type, time);
        }
    }

    /**
     * In these tests id 1 gives the hot list, id 2 an excellent list (type 0 watching, type 1
     * listening), id 3 no data, and selectRankTop5 ignores the id.
     */
    private static UserLogVo request(long id, int type)
    {
        UserLogVo userLogVo = new UserLogVo();
        userLogVo.setId(id);
        userLogVo.setType(type);
        return userLogVo;
    }

    private static List<String> uids(ExcellentRankInfoVo rank)
    {
        return rank.getExcellentUserList().stream().map(ExcellentUserVo::getUid).collect(Collectors.toList());
    }

    @Test
    void ranksThisWeekTop100()
    {
        jdbc.update("insert into app_user (uid, nick_name) values ('t-r1', '甲'), ('t-r2', '乙')");
        plays("t-r1", 901, 0, 2, true);
        plays("t-r2", 902, 0, 3, true);
        plays("t-r2", 901, 0, 4, false);
        // This single play has type 1, so it shows only in the listening list and not among the
        // watching counts.
        plays("t-r1", 903, 1, 1, true);

        HotRankInfoVo hot = (HotRankInfoVo) rankService.selectRankTop100("t-r1", request(1, 0)).get("data");
        List<HotWareInfoVo> wares = hot.getHotWareList();
        assertEquals(List.of(902L, 901L), wares.stream().map(HotWareInfoVo::getWareId).collect(Collectors.toList()));
        assertEquals(3, wares.get(0).getPlayCount());

        ExcellentRankInfoVo watching = (ExcellentRankInfoVo) rankService.selectRankTop100("t-r1", request(2, 0)).get("data");
        assertEquals("优秀榜 TOP100", watching.getTitle());
        assertEquals(List.of("t-r2", "t-r1"), uids(watching));
        assertEquals("乙", watching.getExcellentUserList().get(0).getNickName());
        // t-r1 has two type-0 plays this week against t-r2's three, so it ranks second with count
        // 2.
        assertEquals(2, watching.getMyInfo().getRank());
        assertEquals(2, watching.getMyInfo().getCount());

        ExcellentRankInfoVo listening = (ExcellentRankInfoVo) rankService.selectRankTop100("t-r2", request(2, 1)).get("data");
        assertEquals("爱听榜 TOP100", listening.getTitle());
        assertEquals(List.of("t-r1"), uids(listening));
        // t-r2 has no type-1 plays, so it gets no own entry in the listening list.
        assertNull(listening.getMyInfo());

        assertNull(rankService.selectRankTop100("t-r1", request(3, 0)).get("data"));
    }

    @Test
    void cutsHomeExcellentListToFive()
    {
        for (int i = 1; i <= 6; i++)
        {
            // User i plays its own ware 10 - i times, so t-h1 leads with 9 and t-h6 is sixth with
            // 4. Both lists are cut to five, which leaves t-h6 out and its own entry null.
            plays("t-h" + i, 900 + i, 0, 10 - i, true);
        }
        Map<?, ?> top = (Map<?, ?>) rankService.selectRankTop5("t-h6", request(0, 0)).get("data");
        assertEquals(5, ((HotRankInfoVo) top.get("hot")).getHotWareList().size());
        ExcellentRankInfoVo excellent = (ExcellentRankInfoVo) top.get("excellent");
        assertEquals(List.of("t-h1", "t-h2", "t-h3", "t-h4", "t-h5"), uids(excellent));
        assertNull(excellent.getMyInfo());
    }
}
