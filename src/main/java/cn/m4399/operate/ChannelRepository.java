package cn.m4399.operate;

import android.util.SparseArray;

import cn.m4399.operate.recharge.model.ChannelInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The pay channels as the pages list them (by rank), with each one's state for the order's amount.
 */
public class ChannelRepository {
    /**
     * Sorted by rank; load() refills this same list in place, so a list from getChannels sees the
     * change.
     */
    private static final List<ChannelInfo> CHANNELS = new ArrayList<>();
    private static final SparseArray<ChannelInfo> BY_ID = new SparseArray<>();

    /**
     * Builds the channels from pay_config: channel id to its settings.
     */
    static void load(JSONObject payConfig) {
        CHANNELS.clear();
        BY_ID.clear();
        Iterator<String> keys = payConfig.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject json = payConfig.optJSONObject(key);
            // Keys that aren't non-negative numbers, or whose value isn't an object, are skipped.
            int id = OperateTextUtils.parseIntOr(key, -1);
            if (json != null && id >= 0) {
                CHANNELS.add(new ChannelInfo(id, json));
            }
        }
        // Ascending rank: rank 1 lists before rank 5. The sort is stable, so equal ranks keep the
        // order the keys came in.
        Collections.sort(CHANNELS, new Comparator<ChannelInfo>() {
            @Override
            public int compare(ChannelInfo a, ChannelInfo b) {
                return a.rank - b.rank;
            }
        });
        // Filled after sorting; the map finds a channel by id while the list keeps page order.
        for (ChannelInfo channel : CHANNELS) {
            BY_ID.put(channel.getId(), channel);
        }
    }

    public static List<ChannelInfo> getChannels() {
        return CHANNELS;
    }

    public static SparseArray<ChannelInfo> getAll() {
        return BY_ID;
    }

    /**
     * A null id gives null, and so does an id that isn't loaded.
     */
    public static ChannelInfo get(Integer id) {
        return id == null ? null : BY_ID.get(id);
    }

    /**
     * Sets each channel's state for the amount: maintained, amount not taken, coupon not taken,
     * coupon paid as currency, or normal.
     */
    public static void update(int amount) {
        // Order counts: maintenance wins over the amount check, which wins over coupon types 2 and
        // 3.
        for (ChannelInfo channel : CHANNELS) {
            if (channel.isMaintained()) {
                channel.setLevel(ChannelInfo.STATE_ERROR);
            } else if (!channel.isAllowedMoney(amount)) {
                channel.setLevel(ChannelInfo.STATE_UNKNOWN);
            } else if (channel.getType() == 2) {
                channel.setLevel(ChannelInfo.STATE_HALF);
            } else if (channel.getType() == 3) {
                channel.setLevel(ChannelInfo.STATE_ALL);
            } else {
                channel.setLevel(ChannelInfo.STATE_NORMAL);
            }
        }
    }
}
