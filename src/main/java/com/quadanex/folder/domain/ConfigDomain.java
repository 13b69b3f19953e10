/*
 * Holds the CONFIG row's id, which the constructor sets to zero.
 */
package com.quadanex.folder.domain;

public class ConfigDomain {
    public Integer id;

    public ConfigDomain() {
        id = 0;
    }
}
