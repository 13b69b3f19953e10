/*
 * Holds one APP row in memory, and the constructor sets every field to zero or empty.
 */
package com.quadanex.folder.domain;

public class AppDomain {
    public Integer  id;
    public Integer  idFolder;
    public String   packageName;
    public Integer  order;

    public AppDomain () {
        id = 0;
        idFolder = 0;
        packageName = "";
        order = 0;
    }
}
