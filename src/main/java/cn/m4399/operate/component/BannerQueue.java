/*
 * Process-wide FIFO of banners waiting for the one on screen; BannerBubble.show adds to it while
 * busy, and dismiss polls the next. poll returns null when it is empty.
 */
package cn.m4399.operate.component;

import java.util.LinkedList;
import java.util.Queue;

public class BannerQueue {
    private static final BannerQueue INSTANCE = new BannerQueue();

    public static BannerQueue getInstance() {
        return INSTANCE;
    }

    private final Queue<BannerBubble> banners = new LinkedList<BannerBubble>();

    void clear() {
        banners.clear();
    }

    BannerBubble poll() {
        return banners.poll();
    }

    private void enqueue(BannerBubble msg) {
        banners.offer(msg);
    }

    void add(BannerBubble msg) {
        if (msg != null) {
            BannerQueue.getInstance().enqueue(msg);
        }
    }
}
