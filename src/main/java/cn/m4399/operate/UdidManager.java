/*
 * Provides a 15-character device id, cached in memory and kept in a ".udid" file: a stored id is
 * reused while its checksum matches, otherwise a new one is generated and written. Any exception
 * yields an empty id.
 */
package cn.m4399.operate;

import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

class UdidManager {

    private static final String UUID_KERNEL_PATH = "/proc/sys/kernel/random/uuid";
    private static final String UDID_FILE_EXT = ".udid";

    private static final String KEY_UDID = "LocalUDID.KEY_UDID";
    private static final int CHECK_LENGTH = 2;
    private static final int UDID_LENGTH = 15;

    private String cachedUdid;

    /**
     * The first 13 characters, with KEY_UDID prefixed, must hash to a digest whose first two
     * characters equal the id's last two; any other length fails.
     */
    private boolean isValid(String udid) {
        if (TextUtils.isEmpty(udid) || udid.length() != UDID_LENGTH) {
            return false;
        }
        String part1 = udid.substring(0, UDID_LENGTH - CHECK_LENGTH);
        String md5Udid = Md5Utils.stringMd5(KEY_UDID + part1);
        String sub0 = udid.substring(UDID_LENGTH - CHECK_LENGTH);
        String sub1 = md5Udid.substring(0, CHECK_LENGTH);
        return sub0.equals(sub1);
    }

    private String getUdidFilePath() {
        return FileUtils.buildPath(OperateSdk.getAppContext(), UDID_FILE_EXT);
    }

    private String readStoredUdid() {
        String uuidFilePath = getUdidFilePath();
        // A missing file gives an empty string, which fails isValid and leads to a new id.
        return FileUtils.exists(uuidFilePath) ? FileUtils.readText(uuidFilePath) : "";
    }

    private String createAndStoreUdid() {
        String uuidFilePath = getUdidFilePath();

        FileUtils.prepareFile(uuidFilePath);

        String udid = generateUdid();
        FileUtils.writeText(uuidFilePath, udid);
        return udid;
    }

    String getUdid() {
        // Only successful results are cached, so a failed call returns an empty string and the
        // next call tries again.
        if (!TextUtils.isEmpty(cachedUdid)) {
            return cachedUdid;
        }

        try {
            String storedUdid = readStoredUdid();
            if (isValid(storedUdid)) {
                cachedUdid = storedUdid;
                return storedUdid;
            } else {
                cachedUdid = createAndStoreUdid();
                return cachedUdid;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private String generateUdid() {
        StringBuilder udid = new StringBuilder();
        String uuid;
        // From Android O, use Java UUID
        // Before that, read the kernel's random uuid
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            uuid = java.util.UUID.randomUUID().toString();
        } else {
            uuid = FileUtils.readText(UUID_KERNEL_PATH).trim();
        }

        // A 10-digit second count plus UDID_LENGTH - 12 = 3 digest characters makes the
        // 13-character prefix; a count with any other number of digits changes the total length
        // and fails isValid.
        String seconds = String.valueOf(System.currentTimeMillis() / 1000);
        // The first part has 13 bytes.
        udid.append(seconds).append(Md5Utils.stringMd5(uuid).substring(0, UDID_LENGTH - 12));
        String checksum = Md5Utils.stringMd5(KEY_UDID + udid)
                .substring(0, CHECK_LENGTH);

        // The second part has 2 bytes.
        udid.append(checksum);
        return udid.toString();
    }
}
