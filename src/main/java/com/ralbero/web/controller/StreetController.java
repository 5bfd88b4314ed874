/*
 * Exposes REST endpoints under /street that forward paging, creation, editing, deletion and detail
 * lookup of streets to StreetService, wrapping each outcome in a Result.
 */
package com.ralbero.web.controller;

import com.github.pagehelper.PageInfo;
import com.ralbero.core.pojo.Result;
import com.ralbero.web.entity.Street;
import com.ralbero.web.pojo.street.StreetSearch;
import com.ralbero.web.pojo.street.StreetVO;
import com.ralbero.web.service.StreetService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "StreetController", tags = "巷道管理")
@RestController("StreetController")
@RequestMapping("/street")
public class StreetController {

    @Resource
    private StreetService streetService;

    @PostMapping("/page")
    @ApiOperation("巷道列表")
    public Result<PageInfo<StreetVO>> list(@RequestBody StreetSearch search) {
        // This endpoint builds the Result with its constructor instead of Result.success, unlike
        // the other endpoints here.
        return new Result(streetService.page(search));
    }

    @PostMapping("")
    @ApiOperation("巷道新增")
    public Result add(@RequestBody Street street) {
        // The value returned by add becomes the response data.
        return Result.success(streetService.add(street));
    }

    @PutMapping("")
    @ApiOperation("巷道修改")
    public Result edit(@RequestBody Street street) {
        streetService.edit(street);
        return Result.success();
    }

    @DeleteMapping("/{id}")
    @ApiOperation("巷道删除")
    public Result del(@PathVariable Integer id) {
        // The id comes from the URL path, so DELETE /street/5 removes street 5.
        streetService.del(id);
        return Result.success();
    }

    @GetMapping("/{id}")
    @ApiOperation("巷道详情")
    public Result<Street> detail(@PathVariable Integer id) {
        // Whatever streetById returns, including null, is wrapped as the data.
        return Result.success(streetService.streetById(id));
    }

}
