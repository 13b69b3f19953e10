/*
 * Pairs a widget id with a folder id; neither is initialised.
 */
package com.quadanex.folder.domain;

public class WidgetDomain {
    public Integer  id;
    public Integer  idFolder;
}
