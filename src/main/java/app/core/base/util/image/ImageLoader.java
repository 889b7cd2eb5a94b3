/*
 * Loads images into an ImageView with Glide, tying each request to that view's lifecycle; the
 * second form reports load results to a listener.
 */
package app.core.base.util.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

/**
 * 图片加载(Glide)
 */
public class ImageLoader {

    /**
     * model: 网址、文件或资源id
     */
    public static void load(Object model, ImageView imageView) {
        Glide.with(imageView).load(model).into(imageView);
    }

    @SuppressWarnings("unchecked")
    public static void load(String url, ImageView imageView, RequestListener listener) {
        Glide.with(imageView).load(url).listener(listener).into(imageView);
    }
}
