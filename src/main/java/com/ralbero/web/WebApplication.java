/*
 * Boots the Spring application, scanning every com.ralbero package for beans and registering the
 * MyBatis mappers under com.ralbero.web.mapper.
 */
package com.ralbero.web;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = "com.ralbero")
@MapperScan("com.ralbero.web.mapper")
public class WebApplication {

    public static void main(String[] args) {
        SpringApplication.run(WebApplication.class, args);
    }
}
