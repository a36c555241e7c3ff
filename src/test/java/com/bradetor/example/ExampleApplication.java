package com.bradetor.example;

import com.bradetor.restful.post.PostFilter;
import com.bradetor.springdoc.OpenApiConfig;

import javax.sql.DataSource;

import org.beetl.sql.core.ConnectionSourceHelper;
import org.beetl.sql.core.SQLManager;
import org.beetl.sql.core.UnderlinedNameConversion;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.context.annotation.Bean;

/**
 * Example application: at start-up the library creates or updates the tables of the @Create
 * classes in this package, and NoteController answers with R.
 */
@SpringBootApplication
@ServletComponentScan(basePackageClasses = PostFilter.class)
public class ExampleApplication {

    public static void main(String[] args) {
        // The tests call this with extra arguments, so the start is the same one a user runs.
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public SQLManager sqlManager(DataSource dataSource) {
        // Names a @Create class without a name: AuditLog becomes audit_log.
        return SQLManager.newBuilder(ConnectionSourceHelper.getSingle(dataSource))
                .setNc(new UnderlinedNameConversion()).build();
    }

    @Bean
    public OpenApiConfig exampleApi() {
        // com.bradetor + ".example": the package of NoteController
        return new OpenApiConfig("example", ".example");
    }
}
