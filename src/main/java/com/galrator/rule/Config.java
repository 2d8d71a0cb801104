/*
 * Declares getters for two identifier strings and a preset version number.
 */
package com.galrator.rule;

public interface Config {
    String getOAID();

    int getPresetVersion();

    String getUUID();

}
