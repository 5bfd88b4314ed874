/*
 * EasyExcel row listener that turns imported rows into CameraIOConfig records, skipping names
 * present in the table when the listener was built, and batch-inserts them. Rows collect in a
 * buffer flushed when it exceeds LENGTH and once more after the last row.
 */
package com.ralbero.web.service;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.ralbero.web.entity.CameraIOConfig;
import com.ralbero.web.mapper.CameraIOConfigMapper;
import com.ralbero.web.pojo.camera.IOImport;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class IOImportListener extends AnalysisEventListener<IOImport> {

	private static Integer LENGTH = 5000 ;
	
	private CameraIOConfigMapper configMapper ;
	
	private List<String> names = new ArrayList<>() ;
	
	public IOImportListener(CameraIOConfigMapper configMapper) {
		this.configMapper=configMapper ;
		// Existing names are loaded once and not updated during the import, so a name repeated
		// within the sheet is buffered each time it appears.
		List<CameraIOConfig> cameraIOS = this.configMapper.selectByMap(new HashMap<>(0));
		if(cameraIOS.size() > 0) {
			this.names = cameraIOS.stream().map(CameraIOConfig::getName).collect(Collectors.toList());
		}
	}
	
	private List<CameraIOConfig> configs = new ArrayList<>(LENGTH);
	@Override
	public void invoke(IOImport ioImport, AnalysisContext analysisContext) {
		if(!names.contains(ioImport.getName())) {
			CameraIOConfig cameraIO = new CameraIOConfig();
			cameraIO.setName(ioImport.getName());
			cameraIO.setCode(ioImport.getCode());
			cameraIO.setUpdateTime(LocalDateTime.now());
			configs.add(cameraIO);
			// The strict check flushes at 5001 buffered rows, not 5000.
			if(configs.size() > LENGTH) {
				save(configs);
				configs.clear();
			}
		}
		
	}

	@Override
	public void doAfterAllAnalysed(AnalysisContext analysisContext) {
		// Stores the remaining rows; save skips the call for an empty list.
		save(configs);
		log.info("导入球机IO配置");
	}
	
	private void save(List<CameraIOConfig> configs) {
		if (configs.size() > 0) {
			this.configMapper.batchInsert(configs);
		}
	}

}
