/*
 * Holds one FOLDER row's settings in memory, with one field per FolderDataBase column in the same
 * order.
 */
package com.quadanex.folder.domain;

public class FolderDomain {
    public Integer  id;
    public String   title;
    public Integer  sizeAppIcon;
    public Boolean  showAppTitle;
    public Boolean  showFolderBackground;
    public Integer  backgroundColor_Alpha;
    public Integer  backgroundColor_Red;
    public Integer  backgroundColor_Green;
    public Integer  backgroundColor_Blue;
    public Boolean  enableIconPackSupport;
    public String   iconPackPackageName;
    public Integer  orderType;
    public Integer  numColumns;
    public Boolean  giganticonMode;
    public Boolean  stackMode;
    public Boolean  gridMode;

    /**
     * Every boxed field gets a non-null default, so right after construction none is null. A new
     * folder shows its background and hides app titles. Grid mode is on, stack and giganticon
     * modes are off, and icon pack support is disabled.
     */
    public FolderDomain() {
        id                      = 0;
        title                   = "";
        sizeAppIcon             = 36;
        showAppTitle            = false;
        showFolderBackground    = true;
        backgroundColor_Alpha   = 100;
        backgroundColor_Red     = 255;
        backgroundColor_Green   = 255;
        backgroundColor_Blue    = 255;
        enableIconPackSupport   = false;
        iconPackPackageName     = "";
        orderType               = 0;
        numColumns              = 0;
        giganticonMode          = false;
        stackMode               = false;
        gridMode                = true;
    }
}
