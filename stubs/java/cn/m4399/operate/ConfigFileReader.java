// Stand-in for the payment-security library's config file reader (outside code): the text of a
// file under the external storage root.
package cn.m4399.operate;

import android.os.Environment;

import java.io.File;

public final class ConfigFileReader {
    public static String read(String path) {
        return FileUtils.readText(new File(Environment.getExternalStorageDirectory(), path).getPath());
    }
}
