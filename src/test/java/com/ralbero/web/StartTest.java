/*
 * Startup tests. They check that the warehouse_test schema has every application table, that
 * InitService.run logs in stored cameras and connects PLCs for streets with an IP, and that the
 * Swagger docs list handler paths.
 */
package com.ralbero.web;

import com.ralbero.web.entity.Camera;
import com.ralbero.web.entity.Street;
import com.ralbero.web.lib.CameraConnMap;
import com.ralbero.web.mapper.CameraMapper;
import com.ralbero.web.mapper.StreetMapper;
import com.ralbero.web.service.InitService;
import com.ralbero.web.service.StreetConn;

import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest extends WebTest {

    @Resource
    private InitService initService;

    @Resource
    private CameraMapper cameraMapper;

    @Resource
    private StreetMapper streetMapper;

    @Test
    void startMakesTheTables() {
        List<String> tables = jdbc.queryForList("select table_name from information_schema.tables where table_schema = 'warehouse_test'", String.class);
        assertTrue(tables.containsAll(List.of("street", "camera", "camera_io", "camera_io_config", "category", "stock",
                "stock_log", "order", "warn", "order_last_media")), tables.toString());
    }

    @Test
    void startLogsTheCamerasInAndConnectsThePlcs() throws Exception {
        String plcId = unique();
        int port = freePort();
        Integer cameraId = addCamera(plcId);
        Street street = new Street();
        street.setName(plcId);
        street.setPlcId(plcId);
        street.setPlcIp("127.0.0.1");
        street.setPlcPort(port);
        // The street is inserted through the mapper, so only the startup run can open its PLC
        // link.
        streetMapper.insert(street);
        // The camera is disconnected first, so a handle appearing later proves that startup logged
        // it in again.
        CameraConnMap.disConn(cameraId);
        try (Stub plc = new Stub("stubs/plc/PlcStub.java", String.valueOf(port), plcId)) {
            plc.printed("listening");
            initService.run(null);
            plc.printed("connected");
            waitFor(() -> StreetConn.checkStreetConn(street.getId()));
            waitFor(() -> CameraConnMap.getConnId(cameraId) != null);
        }
        Camera camera = cameraMapper.selectById(cameraId);
        // The expected login line is built from the stored port and user and the handle that
        // startup obtained.
        sdkPrinted("login 127.0.0.1:" + camera.getPort() + " user " + camera.getUser() + " -> " + CameraConnMap.getConnId(cameraId));
    }

    @Test
    void apiDocsListTheHandlers() throws Exception {
        String docs = mvc.perform(MockMvcRequestBuilders.get("/v2/api-docs")).andReturn().getResponse().getContentAsString();
        // /v2/api-docs is the Swagger 2 description, and it must name both a street path and a
        // camera path.
        assertTrue(docs.contains("\"/street/page\"") && docs.contains("\"/camera/control/pic/{id}\""), docs);
    }
}
