/*
 * Pairs two RelativeLayout views set by the constructor and replaceable through setters; unlike
 * most holders in this package it is not Serializable.
 */
package com.dalralin.bean;

import android.widget.RelativeLayout;

public class NetLayout {
    public RelativeLayout rlCommon;
    public RelativeLayout netLayout;

    public NetLayout(RelativeLayout rlCommon, RelativeLayout netLayout) {
        this.rlCommon = rlCommon;
        this.netLayout = netLayout;
    }

    public RelativeLayout getRlCommon() {
        return rlCommon;
    }

    public void setRlCommon(RelativeLayout rlCommon) {
        this.rlCommon = rlCommon;
    }

    public RelativeLayout getNetLayout() {
        return netLayout;
    }

    public void setNetLayout(RelativeLayout netLayout) {
        this.netLayout = netLayout;
    }
}
