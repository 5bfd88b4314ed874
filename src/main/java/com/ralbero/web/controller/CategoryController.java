/*
 * Exposes REST endpoints under /category that hand category import, paging, listing, creation,
 * editing and deletion to CategoryService, wrapping each outcome in a Result. The import endpoint
 * turns the row count returned by the service into the response message. The template endpoint
 * writes no Result; it streams a workbook bundled on the classpath straight into the servlet
 * response, with an attachment header so the browser saves it as an .xlsx file.
 */
package com.ralbero.web.controller;

import com.github.pagehelper.PageInfo;
import com.ralbero.core.pojo.Result;
import com.ralbero.web.entity.Category;
import com.ralbero.web.pojo.category.PageSearch;
import com.ralbero.web.service.CategoryService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.io.ClassPathResource;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Api(value = "category",tags = "分类管理")
@RestController
@RequestMapping("/category")
public class CategoryController {

	/**
	 * Injected by Spring; every endpoint except the template download delegates to it.
	 */
	@Resource
	private CategoryService categoryService;
	
	@PostMapping(value = "/import")
	@ApiOperation("分类导入")
	public Result upload(MultipartFile file) throws IOException {
		// The service reports how many rows it took from the uploaded sheet, and that count is
		// placed between the fixed prefix and suffix of the message, so 12 rows gives a message
		// with "12" in the middle.
		Integer rows = categoryService.importExcel(file);
		Result result = Result.success();
		result.setMessage("成功导入" + rows + "行");
		return result;
	}
	
	@ApiOperation("分页列表")
	@PostMapping("/page")
	public Result<PageInfo<Category>> page(@RequestBody PageSearch pageSearch){
		// PageSearch carries the paging and filter criteria, and the service's PageInfo is
		// returned unchanged as the data.
		return Result.success(categoryService.list(pageSearch));
	}
	
	@ApiOperation("列表")
	@GetMapping("/list")
	public Result<List<Category>> list(@RequestParam String name){
		// The name parameter is required, so Spring rejects a request without it with a 400 before
		// the service runs.
		return Result.success(categoryService.list(name));
	}
	
	@ApiOperation("修改")
	@PutMapping
	public Result edit(@RequestBody Category category){
		categoryService.edit(category);
		return Result.success();
	}
	
	@ApiOperation("新增")
	@PostMapping
	public Result add(@RequestBody Category category){
		// Whatever add returns is passed back to the client as the data.
		return Result.success(categoryService.add(category));
	}

	@ApiOperation("删除")
	@DeleteMapping("/{id}")
	public Result del(@PathVariable Integer id){
		categoryService.del(id);
		return Result.success();
	}
	
	@GetMapping(value = "/export/model")
    @ApiOperation("品规模板下载")
    public void download(HttpServletResponse response) throws IOException{
    	// Headers below are set before any byte is written, because the response commits on the
    	// first flushed buffer and headers set after that point are ignored.
    	OutputStream os = response.getOutputStream();
        byte[] buffer = new byte[4096];
        response.setContentType("application/vnd.ms-excel");
        response.setCharacterEncoding("utf-8");
        // 这里URLEncoder.encode可以防止中文乱码
        String fileName = URLEncoder.encode("品规模板", "UTF-8");
        // The .xlsx suffix is added after encoding, so only the base name is percent-escaped.
        response.setHeader("Content-disposition", "attachment;filename=" + fileName + ".xlsx");
        
    	// The path is resolved from the classpath root; if the workbook is absent, getInputStream
    	// throws an IOException that leaves this method.
    	ClassPathResource classPathResource = new ClassPathResource("品规模板.xlsx");
    	try (InputStream in = classPathResource.getInputStream()) {
    		int n;
    		// read returns -1 at end of stream, which ends the loop; each pass copies only the n
    		// bytes actually read, so a short final chunk is not padded.
    		while((n = in.read(buffer)) > 0) {
    			os.write(buffer, 0, n);
    		}
    	}
    	// The stream is flushed and closed only after the try block has closed the input.
    	os.flush();
    	os.close();
        response.flushBuffer();
    }
}
