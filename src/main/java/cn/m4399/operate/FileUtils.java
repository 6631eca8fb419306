/*
 * Small file and directory helpers on path strings: existence checks, directory and file creation,
 * clearing, and whole-file UTF-8 reads and writes. IOExceptions are caught inside, so callers see
 * a false, null or partial result instead; clearFile empties files through writeText, and readText
 * splits a path for readFileText.
 */
package cn.m4399.operate;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File helpers; failures give false or null rather than exceptions.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static void deleteFile(String path) {
        // The delete result is dropped, so the caller cannot tell a missing file from a removed
        // one.
        new File(path).delete();
    }

    /**
     * Makes the parent directories of a file path.
     */
    public static boolean mkdirs(String filePath) {
        File parent = new File(filePath).getParentFile();
        // For "a/b/c.txt" this makes "a/b"; a bare name has no parent and counts as done, while a
        // parent path taken by a plain file gives false.
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static boolean createDirs(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean ensureDirs(File base, String[] names) {
        File dir = base;
        for (String name : names) {
            // Names join in order: base /data with {"x","y"} gives /data/x/y; an empty array
            // leaves the base itself.
            dir = new File(dir, name);
        }
        return createDirs(dir.getPath());
    }

    public static boolean isDirAvailable(String dir) {
        return dir != null && createDirs(dir) && new File(dir).canWrite();
    }

    /**
     * Makes the file and its parent directories when they are missing.
     */
    public static boolean ensureFile(File file) {
        try {
            // An existing regular file is left as it is; a directory at the path makes
            // createNewFile return false.
            return file.isFile() || (mkdirs(file.getPath()) && file.createNewFile());
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean prepareFile(String path) {
        return ensureFile(new File(path));
    }

    /**
     * Empties a file, or deletes what a directory holds.
     */
    public static void clearFile(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                // Only direct children go: a subdirectory that still holds files fails to delete
                // and stays.
                for (File child : children) {
                    child.delete();
                }
            }
        } else {
            // Opening the stream creates a missing file when its directory exists, so this also
            // makes an empty file.
            writeText(path, "");
        }
    }

    public static String readText(String path) {
        File file = new File(path);
        return readFileText(file.getParent(), file.getName());
    }

    public static String readFileText(String path, String fileName) {
        BufferedReader bufferedReader = null;
        StringBuilder text = new StringBuilder();
        try {
            File file = new File(path, fileName);
            if (!file.exists()) {
                return null;
            }

            String textLine;
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            while ((textLine = bufferedReader.readLine()) != null) {
                // readLine drops line breaks, so a file holding "a\nb" reads as "ab".
                text.append(textLine);
            }
        } catch (IOException ignored) {
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Throwable ignored) {
            }
        }
        // A read error ends the loop early and the text read so far is returned, not null.
        return text.toString();
    }

    public static boolean writeText(String path, String text) {
        Writer writer = null;
        try {
            // FileOutputStream truncates any existing content before the write.
            writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            writer.write(text);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A file in the app's files directory named after the package, with the given extension.
     */
    public static String buildPath(Context context, String extension) {
        return new File(context.getFilesDir(), context.getPackageName() + extension).getPath();
    }
}
