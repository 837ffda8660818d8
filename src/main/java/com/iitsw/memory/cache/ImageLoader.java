package com.iitsw.memory.cache;

import android.content.Context;

// The list adapters create one with the application context and load their pictures with Glide: nothing more is asked of it.
public class ImageLoader {

    public ImageLoader(Context context) {
    }
}
