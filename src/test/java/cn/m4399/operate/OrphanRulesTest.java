package cn.m4399.operate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class OrphanRulesTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void eachTokenSetterFillsItsOwnValue() {
        TokenCache.setChannel("c");
        TokenCache.setSign("s");
        TokenCache.setToken("t");
        assertEquals("c", TokenCache.getChannel());
        assertEquals("s", TokenCache.getSign());
        assertEquals("t", TokenCache.getToken());
    }

    @Test
    public void cleanupKeepsTodayAndTheLogWhoseUploadFailed() throws Exception {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";
        for (String name : new String[]{"20200101.log", "20200102.log", today}) {
            dir.newFile(name);
        }
        new LogFileCleaner(dir.getRoot().getPath(), new LogUploader() {
            @Override
            public boolean upload(String payload) {
                return false;
            }
        }).cleanOldLogs();
        String[] left = dir.getRoot().list();
        Arrays.sort(left);
        assertArrayEquals(new String[]{"20200102.log", today}, left);
    }
}
