package imageload;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

import requestoptions.ImageOptions;

/**
 * One image request (Glide's RequestBuilder): model is what to load (a Drawable, Uri, URL...),
 * set when modelSet is true; into() loads it into the view.
 */
public class ImageRequest {
    public RequestBuilder<Drawable> builder;
    public Object model;
    public boolean modelSet;

    public ImageRequest(RequestBuilder<Drawable> builder) {
        this.builder = builder;
    }

    public ImageRequest apply(ImageOptions options) {
        ImageRequest request = new ImageRequest(builder.apply(options.options));
        request.model = model;
        request.modelSet = modelSet;
        return request;
    }

    public void into(ImageView view) {
        RequestBuilder<Drawable> b = modelSet ? builder.load(model) : builder;
        b.into(view);
    }
}
