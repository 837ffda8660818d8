/*
 * A full-screen viewer whose mode is chosen by the intent's "image" extra. "Video", in any case,
 * shows the VideoView with media controls and starts playing the videoPath URI. Anything else
 * shows the ImageView and loads thumbPath with Glide, using app_logo while it loads and when the
 * load fails.
 */
package com.renratix.renratix;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageShowUrls extends Activity {

    ImageView imageShow;
    VideoView videoShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show_urls);
        imageShow = findViewById(R.id.imageShow);
        videoShow = findViewById(R.id.videoShow);

        // The call is made on the literal, so a missing extra (null) falls through to the picture
        // branch instead of throwing.
        if ("Video".equalsIgnoreCase(getIntent().getStringExtra("image"))) {
            videoShow.setVisibility(View.VISIBLE);
            videoShow.setMediaController(new MediaController(this));
            videoShow.setVideoURI(Uri.parse(getIntent().getStringExtra("videoPath")));
            videoShow.start();
        } else {
            imageShow.setVisibility(View.VISIBLE);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.app_logo);
            requestOptions.error(R.drawable.app_logo);
            Glide.with(this).load(getIntent().getStringExtra("thumbPath")).apply(requestOptions).into(imageShow);
        }
    }
}
