package cn.m4399.operate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils2 {
    /**
     * Returns null when the file is absent; line breaks are dropped while joining lines, and a
     * read error yields whatever text was read so far.
     */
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
        return text.toString();
    }
}
