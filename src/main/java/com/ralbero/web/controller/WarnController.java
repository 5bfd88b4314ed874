/*
 * Exposes POST /warn/list, which validates the search body and returns one page of alarm records
 * from WarnService; the operation note says the alarm log and alarm video pages both use this
 * endpoint.
 */
package com.ralbero.web.controller;

import com.github.pagehelper.PageInfo;
import com.ralbero.common.util.ValidatorUtil;
import com.ralbero.core.pojo.Result;
import com.ralbero.web.pojo.warn.WarnSearch;
import com.ralbero.web.pojo.warn.WarnVO;
import com.ralbero.web.service.WarnService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "Warn",tags = "告警管理")
@RestController
@RequestMapping("/warn")
public class WarnController {

	@Resource
	private WarnService warnService;
	
	@Resource
	private ValidatorUtil validatorUtil;
	
	@PostMapping(value = "/list")
	@ApiOperation("告警日志 和告警视频 都用这个接口")
	public Result<PageInfo<WarnVO>> orders(@RequestBody WarnSearch warnSearch) {
		// Validation runs before paging, so a search that breaks its constraints never reaches the
		// service.
		validatorUtil.validate(warnSearch);
		return Result.success(warnService.page(warnSearch));
	}
}
