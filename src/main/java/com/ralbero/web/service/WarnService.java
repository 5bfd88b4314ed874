/*
 * Returns a page of warnings and fills in each one's duration as minutes and seconds.
 */
package com.ralbero.web.service;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.ralbero.web.mapper.WarnMapper;
import com.ralbero.web.pojo.warn.WarnSearch;
import com.ralbero.web.pojo.warn.WarnVO;

import java.time.Duration;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class WarnService {

    @Resource
    private WarnMapper warnMapper;

    public PageInfo<WarnVO> page(WarnSearch warnSearch) {
        PageHelper.startPage(warnSearch.getPageNum(), warnSearch.getPageSize());
        List<WarnVO> warns = warnMapper.list(warnSearch);
        // The elements are changed in place, so the PageHelper list keeps its totals for PageInfo.
        warns.forEach(warnVO -> {
            // A warning missing a start or end time gets no time length.
            if (warnVO.getStartTime() != null && warnVO.getEndTime() != null){
                Duration duration = Duration.between(warnVO.getStartTime(), warnVO.getEndTime());
                Long seconds = duration.getSeconds();
                // Minutes are not wrapped into hours: 3725 seconds gives 62 and 5, formatted as
                // 62:05.
                int minutes = (seconds.intValue()) / 60;
                int remainingSeconds = (seconds.intValue()) % 60;
                String timeLength = String.format("%02d:%02d", minutes, remainingSeconds);
                warnVO.setTimeLength(timeLength);
            }
        });
        return new PageInfo<>(warns);
    }
}
