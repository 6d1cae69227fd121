// Launcher of the real Spring Cloud Eureka server, standing alone on port 8761 by default.
package stubs;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;

@SpringBootApplication
@EnableEurekaServer
public class EurekaServer {

    public static void main(String[] args) {
        new SpringApplicationBuilder(EurekaServer.class).properties("server.port=8761",
                "eureka.client.register-with-eureka=false", "eureka.client.fetch-registry=false").run(args);
    }
}
