package com.jh.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stands in for the platform's image loader: shows the default, fetches the image off the main
 * thread and sets it on the main thread. On failure the default stays.
 */
public class ImageLoader {

    public static void load(Context context, final ImageView view, final String url, int defaultRes) {
        view.setImageResource(defaultRes);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    System.out.println("ImageLoader: " + url + " failed: " + e);
                }
            }
        }).start();
    }
}
