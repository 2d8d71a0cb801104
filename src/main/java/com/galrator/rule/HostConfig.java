/*
 * Holds the production rule server host, which RuleManager.getHost returns when not staging.
 */
package com.galrator.rule;

final class HostConfig {

    static final String SERVER_HOST = "https://rules.example";

    private HostConfig() {
    }
}
