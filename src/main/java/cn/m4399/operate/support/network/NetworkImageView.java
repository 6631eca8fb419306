package cn.m4399.operate.support.network;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that ImageLoader fills from a URL; it keeps the URL of its last load so that an
 * older load that ends later does not overwrite it.
 */
public class NetworkImageView extends ImageView {
    String url;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
