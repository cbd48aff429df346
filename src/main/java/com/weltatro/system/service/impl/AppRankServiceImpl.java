/*
 * Builds the weekly rankings from PublicUseLogMapper: a hot list of courseware rows, and an
 * excellent list of users whose uids are resolved to nicknames through AppUserMapper. Both public
 * methods fill the caller's UserLogVo with a row limit and the current week's Monday as yyyy-MM-dd
 * before querying. selectRankTop100 picks one list by id, while selectRankTop5 returns both lists
 * under "hot" and "excellent", in that order.
 */
package com.weltatro.system.service.impl;

import com.weltatro.common.core.domain.AjaxResult;
import com.weltatro.system.domain.AppUser;
import com.weltatro.system.domain.PublicUseLog;
import com.weltatro.system.domain.vo.ExcellentRankInfoVo;
import com.weltatro.system.domain.vo.ExcellentUserVo;
import com.weltatro.system.domain.vo.HotRankInfoVo;
import com.weltatro.system.domain.vo.HotWareInfoVo;
import com.weltatro.system.domain.vo.MyInfoVo;
import com.weltatro.system.domain.vo.UserLogVo;
import com.weltatro.system.mapper.AppUserMapper;
import com.weltatro.system.mapper.PublicUseLogMapper;
import com.weltatro.system.service.IAppRankService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppRankServiceImpl implements IAppRankService {

    @Autowired
    private PublicUseLogMapper publicUseLogMapper;
    @Autowired
    private AppUserMapper appUserMapper;

    @Override
    public AjaxResult selectRankTop100(String uid, UserLogVo userLogVo) {
        // 查询本周榜单前100
        userLogVo.setCount(100);
        // Ids other than 1 and 2 get a success result with no data.
        userLogVo.setTime(currentWeek());
        // 1代表热播榜
        if (userLogVo.getId() == 1) {
            HotRankInfoVo hotRank = getHotRank(userLogVo);
            return AjaxResult.success(hotRank);
        }
        // 2代表优秀榜
        else if(userLogVo.getId() == 2) {
            ExcellentRankInfoVo excellentRank = getExcellentRank(uid, userLogVo);
            return AjaxResult.success(excellentRank);
        }else {
            return AjaxResult.success();
        }
    }

    @Override
    public AjaxResult selectRankTop5(String uid, UserLogVo userLogVo) {
        // 查询首页榜单
        userLogVo.setCount(5);
        userLogVo.setTime(currentWeek());
        // The order of these calls matters: the hot query runs while count is still 5, and
        // getExcellentRank then raises count to 100 on the same object, which is why its list is
        // cut to five just below.
        HotRankInfoVo hotRank = getHotRank(userLogVo);
        ExcellentRankInfoVo excellentRank = getExcellentRank(uid, userLogVo);
        List<ExcellentUserVo> excellentUserList = excellentRank.getExcellentUserList();
        if (excellentUserList != null && excellentUserList.size() > 0) {
            // 取前5条作为优秀榜
            List<ExcellentUserVo> sublist = excellentUserList.subList(0, Math.min(excellentUserList.size(), 5));
            excellentRank.setExcellentUserList(sublist);
        }

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("hot", hotRank);
        map.put("excellent", excellentRank);
        return AjaxResult.success(map);
    }

    /**
     * Copies each returned log row into a courseware entry, keeping the mapper's order; the title
     * and description are fixed text whatever count was requested.
     */
    private HotRankInfoVo getHotRank(UserLogVo userLogVo) {
        HotRankInfoVo hotRankInfoVo=new HotRankInfoVo();
        hotRankInfoVo.setId(1L);
        hotRankInfoVo.setTitle("热播榜 TOP100");
        hotRankInfoVo.setDescription("本周视频课件播放量排名");
        List<HotWareInfoVo> hotWareInfoVos=new ArrayList<>();
        // 查询热播课件排行
        List<PublicUseLog> publicUseLogs = publicUseLogMapper.courseHotTop(userLogVo);
        for (PublicUseLog publicUseLog : publicUseLogs) {
            HotWareInfoVo hotWareInfoVo = new HotWareInfoVo();
            hotWareInfoVo.setCourseId(publicUseLog.getCourseId());
            hotWareInfoVo.setWareId(publicUseLog.getTargetId());
            hotWareInfoVo.setTitle(publicUseLog.getTargetTitle());
            hotWareInfoVo.setPlayCount(publicUseLog.getCount());
            hotWareInfoVos.add(hotWareInfoVo);
        }
        hotRankInfoVo.setHotWareList(hotWareInfoVos);
        return hotRankInfoVo;
    }


    /**
     * Type 0 selects one title and description and any other type selects the second; only these
     * texts differ, and the same mapper method is called in both cases.
     */
    private ExcellentRankInfoVo getExcellentRank(String uid, UserLogVo userLogVo) {
        ExcellentRankInfoVo excellentRankInfoVo=new ExcellentRankInfoVo();
        // 优秀榜
        excellentRankInfoVo.setId(2L);
        if(userLogVo.getType() == 0) {
            excellentRankInfoVo.setTitle("优秀榜 TOP100");
            excellentRankInfoVo.setDescription("本周观看教学视频进行排名");
        }else {
            excellentRankInfoVo.setTitle("爱听榜 TOP100");
            excellentRankInfoVo.setDescription("本周收听次数进行排名");
        }
        // Always asks for 100 rows, so the caller's own limit has to be applied afterwards.
        userLogVo.setCount(100);
        List<PublicUseLog> publicUseLogs = publicUseLogMapper.excellentUserTop(userLogVo);
        List<ExcellentUserVo> excellentUserVos=new ArrayList<>();
        // With no rows the result has no user list and no myInfo, so selectRankTop5 receives a
        // null list and leaves it as it is.
        if (publicUseLogs != null && publicUseLogs.size() > 0) {
            List<String> uids = new ArrayList<>();
            publicUseLogs.stream().forEach(r -> uids.add(r.getUid()));
            // Nicknames are fetched in one batch for all returned uids; Collectors.toMap throws
            // IllegalStateException if two returned users share a uid, and rows whose user is not
            // found keep a null nickname.
            List<AppUser> appUsers = appUserMapper.selectAppUserByUids(uids);
            // 获取用户信息，填充到表中
            Map<String, AppUser> userMap = appUsers.stream().collect(Collectors.toMap(AppUser::getUid, obj -> obj));
            // 查询我的排行信息
            AppUser appUser = userMap.get(uid);

            // Rank is the 1-based position in the mapper's order, so a caller whose uid is in the
            // third row gets rank 3; when the caller is not among the returned rows or has no user
            // record, myInfo stays unset.
            int count=1;
            for (PublicUseLog publicUseLog : publicUseLogs) {
                ExcellentUserVo excellentUserVo = new ExcellentUserVo();
                excellentUserVo.setUid(publicUseLog.getUid());
                AppUser appUser1 = userMap.get(publicUseLog.getUid());
                String nickName = null;
                if (appUser1 != null) {
                    nickName = appUser1.getNickName();
                }
                excellentUserVo.setNickName(nickName);
                excellentUserVo.setCount(publicUseLog.getCount());
                excellentUserVos.add(excellentUserVo);
                if(appUser != null && appUser.getUid().equals(publicUseLog.getUid())){
                    MyInfoVo myInfoVo = new MyInfoVo();
                    myInfoVo.setRank(count);
                    myInfoVo.setNickName(appUser.getNickName());
                    myInfoVo.setUid(appUser.getUid());
                    myInfoVo.setCount(publicUseLog.getCount());
                    excellentRankInfoVo.setMyInfo(myInfoVo);
                }
                count++;
            }
            // 填充优秀榜前100
            excellentRankInfoVo.setExcellentUserList(excellentUserVos);
        }
        return excellentRankInfoVo;
    }

    /**
     * Returns the date of Monday of the current week in the default time zone. The first day of
     * the week is set to Monday before DAY_OF_WEEK is set, so on a Sunday the result is the Monday
     * six days earlier.
     */
    private String currentWeek() {
        Calendar cal = new GregorianCalendar();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(cal.getTime());
    }
 
}
