/*
 * Reads the image url from the material's "image" object, then downloads and decodes the image in
 * the constructor, so a material only exists with a decoded bitmap.
 */
package cn.m4399.ad.ad4399.material;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.m4399.ad.advert.material.AdMaterial;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image ad; the image is fetched with the material.
 */
public class ImageMaterial extends AdMaterial {
    private final Bitmap mImage;

    public ImageMaterial(JSONObject json) throws IOException {
        super(json);
        JSONObject image = json.optJSONObject("image");
        String url = image == null ? "" : image.optString("url");
        // The constructor blocks on the network, so it must run off the main thread. A missing url
        // makes new URL throw MalformedURLException, which is an IOException.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try (InputStream in = connection.getInputStream()) {
            mImage = BitmapFactory.decodeStream(in);
        }
        // decodeStream returns null for data that is not an image, and that becomes an
        // IOException.
        if (mImage == null) {
            throw new IOException("Not an image: " + url);
        }
    }

    public Bitmap getImage() {
        return mImage;
    }
}
