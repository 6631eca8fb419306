package com.elvatix.adunion.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A union ad position: its platform slots, tried in this order.
 */
public class AdPositionMeta {
    /**
     * Empty when the config position has no items.
     */
    public final List<AdPosition> positions = new ArrayList<>();

    @Override
    public String toString() {
        return positions.toString();
    }
}
