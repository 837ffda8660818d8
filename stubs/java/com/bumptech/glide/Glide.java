// Stand-in for Glide 4 (com.bumptech.glide), which is served only as an AAR whose dependencies are not served.
// It has just the calls the app makes: with(...).load(url).apply(options).into(imageView). It shows the
// placeholder, fetches and decodes the picture off the main thread, then shows it, or the error drawable,
// on the main thread.
package com.bumptech.glide;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;
import java.net.URL;

public class Glide {

    private String url;
    private RequestOptions options = new RequestOptions();

    public static Glide with(Context context) {
        return new Glide();
    }

    public static Glide with(Fragment fragment) {
        return new Glide();
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public Glide apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public void into(final ImageView imageView) {
        if (options.placeholderId != 0) {
            imageView.setImageResource(options.placeholderId);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            imageView.setImageBitmap(result);
                        } else if (options.errorId != 0) {
                            imageView.setImageResource(options.errorId);
                        }
                    }
                });
            }
        }).start();
    }
}
