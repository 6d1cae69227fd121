/*
 * Starts the Spring Boot service as a Eureka client with Feign clients enabled, and keeps Spring
 * from auto-configuring a JDBC data source.
 */
package com.main;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;

@SpringBootApplication
@EnableEurekaClient
@EnableFeignClients
@EnableAutoConfiguration(exclude = {DataSourceAutoConfiguration.class})
public class LechunTmallApplication {

    public static void main(String[] args) {
        SpringApplication.run(LechunTmallApplication.class, args);
    }

}
