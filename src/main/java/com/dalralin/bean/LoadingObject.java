package com.dalralin.bean;

public class LoadingObject {
    public String isLoading;

    public LoadingObject(String isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * This sets and returns the object passed in, not this instance. isLoading is a String, not a
     * boolean.
     */
    public LoadingObject changeBoolean(LoadingObject loadingObject, String isLoading) {
        loadingObject.isLoading = isLoading;
        return loadingObject;
    }
}
