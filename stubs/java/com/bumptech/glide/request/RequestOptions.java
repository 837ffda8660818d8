// Stand-in for Glide 4's RequestOptions: the drawables that Glide's stand-in shows while loading and on failure.
package com.bumptech.glide.request;

public class RequestOptions {

    public int placeholderId;
    public int errorId;

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }
}
