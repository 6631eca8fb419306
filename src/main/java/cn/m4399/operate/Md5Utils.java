/*
 * Static MD5 helpers that hash a file's bytes, a string's UTF-8 bytes or the joined text of
 * several values into a lowercase hex string, and compare a file's hash with an expected one. File
 * hashing streams the file through a DigestInputStream and converts the digest in digestToHex,
 * while string hashing builds its hex inline. Null is returned whenever no hash can be produced.
 */
package cn.m4399.operate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * Checks whether the file at the path has the given MD5.
     */
    public static boolean checkMd5(String path, String checkMd5Code) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        // fileMd5 may return null for an unreadable file, and equals then yields false.
        String md5Code = fileMd5(file);
        if (checkMd5Code.equals(md5Code)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 计算文件的 MD5 值
     */
    public static String fileMd5(File file) {
        if (file == null || !file.exists() || !file.canRead()) {
            return null;
        }

        // Reached for a readable path that is not a regular file, such as a directory;
        // digestToHex(null) gives null.
        if (!file.exists() || !file.isFile()) {
            return digestToHex(null);
        }

        MessageDigest messageDigest = null;
        DigestInputStream in = null;

        try {
            // Wrapping the file stream in a DigestInputStream makes every read update the digest,
            // so reading to end of stream with a 16384-byte buffer hashes the whole file while the
            // bytes themselves are discarded.
            messageDigest = MessageDigest.getInstance("MD5");
            in = new DigestInputStream(new FileInputStream(file), messageDigest);
            // read the file and update the hash calculation
            while (in.read(new byte[16384]) != -1)
                ;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // An incomplete read gives no hash.
            messageDigest = null;
        } catch (Exception e) {
            e.printStackTrace();
            messageDigest = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Also null when getInstance failed, since messageDigest is then never assigned.
        return digestToHex(messageDigest);
    }

    public static String stringMd5(String string) {
        if (string == null || string.length() == 0) {
            return null;
        }
        try {
            // 生成一个MD5加密计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算md5函数
            md.update(string.getBytes(Charset.forName("UTF-8")));
            byte[] b = md.digest();
            // create hex string
            StringBuilder sb = new StringBuilder();
            for (byte element : b) {
                int t = element;
                // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; byte -1 becomes
                // 255, written ff.
                if (t < 0) {
                    t = t + 256;
                }
                // Values below 16 get a leading zero so every byte yields two hex digits, e.g. 10
                // becomes 0a, giving a 32-character result.
                if (t < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(t));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Join the params, and encrypted with MD5 algorithm.
     *
     * @param args Strings to join
     * @return The encrypted result.
     */
    public static String joinMd5(Object[] args) {
        StringBuilder queryBuilder = new StringBuilder();
        for (Object o : args) {
            // Null elements count as empty text, so {"a", null, 1} hashes "a1"; an empty array or
            // all-empty values give an empty string, for which stringMd5 returns null.
            String value = (o == null ? "" : String.valueOf(o));
            queryBuilder.append(value);
        }
        return stringMd5(queryBuilder.toString());
    }

    /**
     * 将MessageDigest中的byte转为16进制的string
     */
    private static String digestToHex(MessageDigest md) {
        if (md == null) {
            return null;
        }
        byte[] b = md.digest();
        StringBuilder sb = new StringBuilder();
        for (byte element : b) {
            int t = element;
            // Masking with 0xFF yields the unsigned value 0..255, the same result as adding 256 in
            // stringMd5.
            t = t & 0xFF;
            if (Integer.toHexString(t).length() == 1) {
                sb.append("0").append(Integer.toHexString(t));
            } else {
                sb.append(Integer.toHexString(t));
            }
        }
        return sb.toString();
    }

}
