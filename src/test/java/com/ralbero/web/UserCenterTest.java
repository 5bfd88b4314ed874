/*
 * Checks that /app/userCenter relays the user service's answer. While UserCenterStub serves a file
 * on port 18090, the userUrl that WebTest sets, the answer must equal that file's JSON; once the
 * stub is closed, the service answers with a failure message instead.
 */
package com.ralbero.web;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class UserCenterTest extends WebTest {

    @Test
    void userCenterAnswersWhatTheUserServiceAnswers() throws Exception {
        Path file = Path.of("target/userCenter.json");
        Files.writeString(file, "{\"code\":200,\"message\":\"success\",\"data\":{\"username\":\"" + unique() + "\"}}");
        try (Stub userCenter = new Stub("stubs/usercenter/UserCenterStub.java", "18090", file.toString())) {
            userCenter.printed("listening");
            assertEquals(JSONObject.parseObject(Files.readString(file)), get("/app/userCenter"));
        }
        assertEquals("请求用户中心地址失败", get("/app/userCenter").getString("message"));
    }
}
