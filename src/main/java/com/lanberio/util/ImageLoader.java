/*
 * Loads slide images into one shared DuobeiNativeView through Picasso, either from a local file or
 * from a remote host that falls back to a second host. Callers set the target view and the path
 * with setImageAndUrl and then call load or loadLocalImage. All callers share the single instance,
 * so its view, url, host and retry count carry over from one call to the next. Remote results
 * arrive in the target field, whose failure callback retries the load and switches hosts.
 */
package com.lanberio.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.lanberio.common.DBYHelper;
import com.lanberio.widget.DuobeiNativeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class ImageLoader {

    private DuobeiNativeView image;
    private String url;
    private StringBuilder stringBuilder;
    /**
     * Host prefix for remote loads: load appends url to it, and the failure callback swaps it
     * between the two hosts.
     */
    private String baseUrl = "http://static2.cdn.example/slides_pic/";
    /**
     * Together with the flag below, this gives the first host 3 attempts and the second host 4.
     * Counts 2 and 3 retry the first host, count 4 switches hosts and resets to 0, counts 1 to 3
     * retry the second host, and the next failure shows a toast and resets to 1.
     */
    private int imageLoadCount = 1;
    /**
     * Once set, this flag and the second host stay in place after the final failure, so later
     * loads start on the second host.
     */
    private boolean shoudChangeCdn = false;

    private ImageLoader() {
    }

    private static class InstanceHolder {
        private static ImageLoader instance = new ImageLoader();
    }

    public static ImageLoader getinstance() {
        return InstanceHolder.instance;
    }

    public ImageLoader setImageAndUrl(DuobeiNativeView image, String url) {
        this.image = image;
        this.url = url;
        return this;
    }


    public void loadLocalImage() {
        if (image != null) {
            Picasso.with(DBYHelper.getInstance().context).load("file://" + url)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565)
                    .into(image);
        }
    }

    public void load() {
        // A fresh builder on each call keeps earlier URLs from piling up across retries.
        stringBuilder = new StringBuilder();
        Picasso.with(DBYHelper.getInstance().context).load(stringBuilder
                .append(baseUrl)
                .append(url)
                .toString())
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .config(Bitmap.Config.RGB_565)
                .into(target);
    }


    public void destoryImageLoader() {
        if (image != null) {
            // With the view cleared and nulled, a late onBitmapLoaded call finds no view and is
            // dropped.
            image.setImageBitmap(null);
            image = null;
        }
    }

    /**
     * Kept in a field so Picasso, which holds targets only weakly, does not lose the callback
     * before the load finishes.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (image != null) {
                image.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            imageLoadCount++;
            if (shoudChangeCdn) {
                if (imageLoadCount > 3) {
                    imageLoadCount = 1;
                    Toast toast = Toast.makeText(DBYHelper.getInstance().context, "ppt加载失败", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                } else {
                    baseUrl = "http://static3.cdn.example/slides_pic/";
                }
            } else {
                if (imageLoadCount > 3) {
                    imageLoadCount = 0;
                    shoudChangeCdn = true;
                    baseUrl = "http://static3.cdn.example/slides_pic/";
                } else {
                    baseUrl = "http://static2.cdn.example/slides_pic/";
                }
            }
            load();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

}
