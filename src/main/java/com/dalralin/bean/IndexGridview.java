/*
 * Serializable grid cell holding a label, an int image id and a Class reference, all set by the
 * only constructor and changeable through setters.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class IndexGridview implements Serializable {
    private static final long serialVersionUID = 5684876881828447894L;
    public String tabName;
    public int imgID;
    /**
     * Any class may be stored, since the type is Class<?> and neither the constructor nor the
     * setter checks it.
     */
    public Class<?> cls;

    public IndexGridview(String tabName, int imgID, Class<?> cls) {
        this.tabName = tabName;
        this.imgID = imgID;
        this.cls = cls;
    }

    public Class<?> getCls() {
        return cls;
    }

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getImgID() {
        return imgID;
    }

    public void setImgID(int imgID) {
        this.imgID = imgID;
    }
}
