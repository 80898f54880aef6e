/*
 * Serializable device record of a user id, push token, device type, coordinates, model, screen
 * size and system version. The full constructor sets all eight fields at once. Only the first
 * three have getters and setters, so the rest are read through the public fields, and toString
 * lists all eight.
 */
package com.dalralin.bean;

import java.io.Serializable;

public class PushUser implements Serializable {
    private static final long serialVersionUID = -107946915060107468L;
    public int userID;
    public String deviceToken;
    public int deviceType;
    public double longitude;//经度
    public double latitude;//纬度
    public String model;
    public String screenSize;
    public String sysVersion;

    public PushUser() {
    }

    /**
     * Longitude comes before latitude and both are doubles, so swapping them compiles without
     * error; the last three arguments are all Strings, in the order model, screen size, version.
     */
    public PushUser(int userID, String deviceToken, int deviceType, double longitude, double latitude, String model, String screenSize, String sysVersion) {
        this.userID = userID;
        this.deviceToken = deviceToken;
        this.deviceType = deviceType;
        this.longitude = longitude;
        this.latitude = latitude;
        this.model = model;
        this.screenSize = screenSize;
        this.sysVersion = sysVersion;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String toString() {
        return "PushUser [userID=" + userID + ", deviceToken=" + deviceToken + ", deviceType="
                + deviceType + ", longitude=" + longitude + ", latitude=" + latitude + ", model=" + model +
                ", screenSize=" + screenSize + ", sysVersion=" + sysVersion + "]";
    }
}
