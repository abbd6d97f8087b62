// Stands in for Amazon Insights (com.amazon.insights): one variation of a project and its variables.
package com.amazon.insights;

import java.util.Map;

public class Variation {
    private final Map<String, String> variables;

    Variation(Map<String, String> variables) {
        this.variables = variables;
    }

    public String getVariableAsString(String variableName, String defaultValue) {
        String value = variables.get(variableName);
        return value != null ? value : defaultValue;
    }
}
