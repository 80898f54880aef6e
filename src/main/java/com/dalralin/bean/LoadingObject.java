package com.dalralin.bean;

public class LoadingObject {
    public String isLoading;

    public LoadingObject(String isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * This sets and returns the object passed in, not this instance.
     */
    public LoadingObject changeLoading(LoadingObject loadingObject, String isLoading) {
        loadingObject.isLoading = isLoading;
        return loadingObject;
    }
}
