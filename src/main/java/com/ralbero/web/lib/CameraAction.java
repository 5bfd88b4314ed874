package com.ralbero.web.lib;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;

/**
 * Spring Boot ApplicationRunner hook; run is called once after startup when this class is a bean.
 */
public class CameraAction implements ApplicationRunner {

    @Override
    public void run(ApplicationArguments args) throws Exception {
    }
}
