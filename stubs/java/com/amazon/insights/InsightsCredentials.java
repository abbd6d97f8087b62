// Stands in for Amazon Insights (com.amazon.insights): the app's public/private identifier pair.
package com.amazon.insights;

public class InsightsCredentials {
    final String publicKey;
    final String privateKey;

    InsightsCredentials(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
}
