/*
 * Registers a Swagger 2 documentation docket that is active only under the test, dev and prod
 * profiles. The docket bean takes its title, version and description from the private apiInfo
 * helper, then limits which request handlers appear in the docs.
 */
package com.ralbero.web.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * With any profile other than the three listed, neither this bean nor the Swagger 2 setup is
 * loaded.
 */
@Configuration
@EnableSwagger2
@Profile({"test", "dev", "prod"})
public class SwaggerConfig {
    @Bean
    public Docket petApi() {
        // Only handlers under the com.ralbero package tree are listed in the generated docs.
        return new Docket(DocumentationType.SWAGGER_2)
                .apiInfo(apiInfo())
                .select()
                .apis(RequestHandlerSelectors.basePackage("com.ralbero"))
                .build();
    }

    // Builds the header metadata of the generated docs from literal strings, so the version shown
    // here does not follow the build's version.
    private ApiInfo apiInfo() {
        return new ApiInfoBuilder()
                .title("舰机Api")
                .version("1.0.0")
                .description("web 舰机Api")
                .build();
    }
}
