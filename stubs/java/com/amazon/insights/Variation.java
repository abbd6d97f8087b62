// Stands in for Amazon Insights (com.amazon.insights): one variation of a project and its variables.
package com.amazon.insights;

import java.util.Map;

public class Variation {
    private final String projectName;
    private final String name;
    private final Map<String, String> variables;

    Variation(String projectName, String name, Map<String, String> variables) {
        this.projectName = projectName;
        this.name = name;
        this.variables = variables;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getName() {
        return name;
    }

    public String getVariableAsString(String variableName, String defaultValue) {
        String value = variables.get(variableName);
        return value != null ? value : defaultValue;
    }
}
