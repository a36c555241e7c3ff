package com.bradetor.springdoc;

import org.springdoc.core.models.GroupedOpenApi;
import org.springframework.beans.factory.FactoryBean;

public class OpenApiConfig implements FactoryBean<GroupedOpenApi> {

    protected String groupName;
    protected String subPackage;

    public OpenApiConfig(String groupName) {
        // The default scans the sibling ".controller" package; the leading dot is required for
        // concatenation.
        this(groupName, ".controller");
    }

    public OpenApiConfig(String groupName, String subPackage) {
        this.groupName = groupName;
        this.subPackage = subPackage;
    }

    @Override
    public GroupedOpenApi getObject() {
        return GroupedOpenApi.builder().group(groupName).packagesToScan(getPackageName()).build();
    }

    @Override
    public Class<?> getObjectType() {
        return GroupedOpenApi.class;
    }

    /**
     * Takes the parent of this class's package and appends subPackage, e.g. "com.bradetor.springdoc"
     * becomes "com.bradetor.controller". Subclasses in other packages shift the result.
     */
    protected String getPackageName() {
        String pk = getClass().getPackageName();
        return pk.substring(0, pk.lastIndexOf('.')) + subPackage;
    }
}
