/*
 * Exposes REST endpoints under /stock for importing stock from a spreadsheet, downloading the
 * import template, listing stock per shelf for a street, paging stock, and exporting a street's
 * stock count to Excel. The review endpoints validate the request body before passing it to
 * StockService. Two further endpoints forward a camera id and a value straight to
 * PtzControlModule. The template download uses the same chunked copy as the category template.
 */
package com.ralbero.web.controller;

import com.alibaba.excel.EasyExcel;
import com.github.pagehelper.PageInfo;
import com.ralbero.common.util.ValidatorUtil;
import com.ralbero.core.pojo.Result;
import com.ralbero.web.entity.Stock;
import com.ralbero.web.lib.PtzControlModule;
import com.ralbero.web.pojo.category.PageSearch;
import com.ralbero.web.pojo.stock.CheckByMan;
import com.ralbero.web.pojo.stock.StockCheck;
import com.ralbero.web.pojo.stock.StockExportExcel;
import com.ralbero.web.service.StockService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.io.ClassPathResource;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(value = "Stock",tags = "库存管理")
@RestController
@RequestMapping("/stock")
public class StockController {

	@Resource
	private StockService stockService;
	
	/**
	 * Used by the review endpoints to check request bodies against their constraints.
	 */
	@Resource
	private ValidatorUtil validatorUtil;
	
	@PostMapping(value = "/import")
	@ApiOperation("库存导入")
	public Result upload(MultipartFile file) {
		// Nothing the service returns is sent back; the response is a plain success.
		stockService.importExcel(file);
		return Result.success();
	}
	
	@GetMapping(value = "/export/model")
    @ApiOperation("库存模板下载")
    public void download(HttpServletResponse response) throws IOException{
    	// Headers are set after the stream is obtained but before anything is written, which keeps
    	// them in effect.
    	OutputStream os = response.getOutputStream();
        byte[] buffer = new byte[4096];
        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding("utf-8");
        // 这里URLEncoder.encode可以防止中文乱码
        String fileName = URLEncoder.encode("库存模板", "UTF-8");
        response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
        
    	// Loaded from the classpath root; a missing file raises an IOException out of the method.
    	ClassPathResource classPathResource = new ClassPathResource("库存模板.xlsx");
    	try (InputStream in = classPathResource.getInputStream()) {
    		int n;
    		// Copies until read returns -1, writing only the n bytes filled on each pass.
    		while((n = in.read(buffer)) > 0) {
    			os.write(buffer, 0, n);
    		}
    	}
    	os.flush();
    	os.close();
        response.flushBuffer();
    }
	
	@GetMapping("/list")
	@ApiOperation("盘点页面  返回map  key:货架号  value:库存信息")
	public Result<Map<String, List<Stock>>> stockByStreet(@RequestParam(required = true) Integer streetId) {
		return Result.success(stockService.stocksByStreetId(streetId));
	}
	
	@PostMapping("/page")
	@ApiOperation("库存列表")
	public Result<PageInfo<Stock>> page(@RequestBody PageSearch pageSearch){
		return Result.success(stockService.page(pageSearch));
	}
	
	@ApiOperation("导出全部巷道excel")
	@RequestMapping(value = "/export", method = RequestMethod.GET)
	public void export(@RequestParam Integer streetId, HttpServletResponse response) throws IOException {
		OutputStream os = response.getOutputStream();
	    // 默认Excel名称
	    response.setContentType("application/vnd.ms-excel");
	    response.setCharacterEncoding("utf-8");
	    // The timestamp has minute precision, so two exports made in the same minute get the same
	    // file name; the name is percent-encoded so the header carries only ASCII.
	    String fileName = URLEncoder.encode("盘点" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "UTF-8");
	    response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
	    List<StockExportExcel> excels = stockService.exportExcels(streetId);
		// EasyExcel writes a single default sheet whose columns come from the StockExportExcel
		// class, straight into the response stream.
		EasyExcel.write(os, StockExportExcel.class).sheet().doWrite(excels);
	}

    @ApiOperation("复核页面的核对信息")
    @RequestMapping(value = "/info", method = RequestMethod.POST)
    public Result<Stock> stockInfo(@RequestBody StockCheck stockCheck) {
    	// The body is validated before the lookup, so incomplete check data never reaches the
    	// service.
    	validatorUtil.validate(stockCheck);
        return Result.success(stockService.stockInfo(stockCheck));
    }
    
    @ApiOperation("复核正确")
    @RequestMapping(value = "/checkCorrect", method = RequestMethod.POST)
    public Result<Stock> check(@RequestBody StockCheck stockCheck) {
    	validatorUtil.validate(stockCheck);
    	// Validated the same way as the info request; the Stock returned by the service is sent
    	// back.
    	return Result.success(stockService.checkCorrect(stockCheck));
    }
    
    @ApiOperation("人工复核")
    @RequestMapping(value = "/checkByMan", method = RequestMethod.POST)
    public Result<Stock> checkByMan(@RequestBody CheckByMan checkByMan) {
    	validatorUtil.validate(checkByMan);
    	// Manual review uses its own CheckByMan body, validated before the service runs.
    	return Result.success(stockService.checkByMan(checkByMan));
    }
    
    @ApiOperation("slow")
    @RequestMapping(value = "/slow", method = RequestMethod.GET)
    public Result slow(Integer cameraId, Integer x) {
    	PtzControlModule.toPtzSlow(cameraId, x);
    	return Result.success();
    }
    
    @ApiOperation("currentPosition")
    @RequestMapping(value = "/currentPosition", method = RequestMethod.GET)
    public Result currentPosition(Integer cameraId, Integer ptzId) {
    	// Both values are optional query parameters passed on unchanged.
    	PtzControlModule.turn360C8(cameraId, ptzId);
    	return Result.success();
    }
}
