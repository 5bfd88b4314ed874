/*
 * REST endpoints for camera records, their IO configuration entries and the IO points of each
 * camera. Each endpoint delegates to CameraService and wraps the outcome in a Result. The two
 * /io/ptz endpoints tie an IO point to a stored position. One saves that position through the
 * service. The other reads the position id back and moves the camera by calling PtzControlModule
 * directly.
 */
package com.ralbero.web.controller;

import com.github.pagehelper.PageInfo;
import com.ralbero.common.util.ValidatorUtil;
import com.ralbero.core.pojo.Result;
import com.ralbero.web.entity.Camera;
import com.ralbero.web.entity.CameraIO;
import com.ralbero.web.entity.CameraIOConfig;
import com.ralbero.web.lib.PtzControlModule;
import com.ralbero.web.pojo.camera.CameraConfigSearchReq;
import com.ralbero.web.pojo.camera.CameraIOPtz;
import com.ralbero.web.pojo.street.StreetSearch;
import com.ralbero.web.service.CameraService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(value = "camera", tags = "球机管理")
@RestController
@RequestMapping("/camera")
public class CameraController {
    @Resource
    private CameraService cameraService;
    @Resource
    private ValidatorUtil validatorUtil;

    @PostMapping("/page")
    @ApiOperation(value = "球机列表分页 ")
    public Result<PageInfo<Camera>> list(@RequestBody StreetSearch streetSearch) {
        // The search body goes to the service unchanged. The service's PageInfo is wrapped with
        // the Result constructor rather than Result.success.
        return new Result(cameraService.cameras(streetSearch));
    }

    @PostMapping("")
    @ApiOperation(value = "球机新增 ")
    public Result<Integer> add(@RequestBody Camera camera) {
        return new Result(cameraService.add(camera));
    }

    /**
     * The spreadsheet is a multipart part bound by parameter name, so the form field must be named
     * file. An IOException from the import propagates out of this handler.
     */
    @PostMapping("/config/import")
    @ApiOperation(value = "球机IO导入 ")
    public Result upload(MultipartFile file) throws IOException {
        cameraService.importExcel(file);
        return Result.success();
    }

    @PostMapping("/config")
    @ApiOperation(value = "球机IO配置新增 ")
    public Result<Integer> addConfig(@RequestBody CameraIOConfig config) {
        return Result.success(cameraService.addConfig(config));
    }

    /**
     * Paging and filtering are driven entirely by the request body and applied inside the service.
     */
    @PostMapping("/config/page")
    @ApiOperation(value = "球机IO配置分页列表")
    public Result<PageInfo<CameraIOConfig>> configPage(@RequestBody CameraConfigSearchReq req) {
        return Result.success(cameraService.configPageInfo(req));
    }

    @PutMapping("/config")
    @ApiOperation(value = "球机IO配置修改 ")
    public Result editConfig(@RequestBody CameraIOConfig config) {
        cameraService.editConfig(config);
        return Result.success();
    }

    @DeleteMapping("/config/{id}")
    @ApiOperation(value = "球机IO配置删除 ")
    public Result delConfig(@PathVariable Integer id) {
        cameraService.delConfig(id);
        return Result.success();
    }

    @PutMapping("")
    @ApiOperation(value = "球机修改")
    public Result edit(@RequestBody Camera camera) {
        cameraService.edit(camera);
        return Result.success();
    }

    @DeleteMapping("/{id}")
    @ApiOperation(value = "球机删除")
    public Result del(@PathVariable Integer id) {
        cameraService.del(id);
        return Result.success();
    }


    /**
     * Mapped to POST even though it only reads. The camera id comes from the path, and there is no
     * request body.
     */
    @PostMapping("/{cameraId}/io/list")
    @ApiOperation(value = "球机IO列表")
    public Result<List<CameraIO>> IOPage(@PathVariable Integer cameraId) {
        return Result.success(cameraService.ioList(cameraId));
    }


    @PostMapping("/io/ptz")
    @ApiOperation(value = "球机IO配置")
    public Result<Integer> ptz(@RequestBody CameraIOPtz req) {
        // Validation runs before the service call, so the five fields passed below have gone
        // through ValidatorUtil's checks first. The service receives them as separate arguments.
        validatorUtil.validate(req);
        return Result.success(cameraService.ptz(req.getCameraIOId(), req.getCameraId(), req.getName(), req.getType(), req.getCode()));
    }

    @PostMapping("/io/toPtz")
    @ApiOperation(value = "转至球机IO配置点")
    public Result toPtz(@RequestBody CameraIOPtz req) {
        // The position id is looked up from the IO point id alone, while the camera that moves is
        // the request's cameraId. This method does not cross-check the two, and the body is not
        // validated here.
        Integer ptzId = cameraService.getPtzId(req.getCameraIOId());
        PtzControlModule.toPtz(ptzId, req.getCameraId());
        return Result.success();
    }

}
