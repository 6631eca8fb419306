// Stand-in for the payment-security library's uid cache file (outside code): the text of its file
// in the app's files directory.
package cn.m4399.operate;

import android.content.Context;

import java.io.File;

public final class UidCacheFile {
    private final File file;

    private UidCacheFile(Context context) {
        file = new File(context.getFilesDir(), "uid_cache");
    }

    public static UidCacheFile getInstance(Context context) {
        return new UidCacheFile(context);
    }

    public String read() {
        return FileUtils.readText(file.getPath());
    }
}
