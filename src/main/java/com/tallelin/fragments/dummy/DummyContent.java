package com.tallelin.fragments.dummy;

import com.tallelin.models.UserActivitySummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for providing sample items for user interfaces.
 */
public class DummyContent {

    /**
     * A list of sample items.
     */
    public static final List<UserActivitySummary> ITEMS = new ArrayList<>();

    /**
     * A map of sample items, by ID.
     */
    public static final Map<String, UserActivitySummary> ITEM_MAP = new HashMap<>();

    /**
     * Fixed number of sample items; ids run from "1" to this value, so lookups by any other id
     * miss.
     */
    private static final int COUNT = 25;

    static {
        // Add some sample items.
        for (int i = 1; i <= COUNT; i++) {
            // Runs once at class load, so ITEMS and ITEM_MAP are filled before any caller reads
            // them.
            addItem(createDummyItem(i));
        }
    }

    private static void addItem(UserActivitySummary item) {
        ITEMS.add(item);
        // The map is keyed by the item's id; a repeated id would replace the map entry but still
        // add a second list entry.
        ITEM_MAP.put(item.id, item);
    }

    private static UserActivitySummary createDummyItem(int position) {
        return new UserActivitySummary(String.valueOf(position), "m", makeDetails(position),"Title");
    }

    private static String makeDetails(int position) {
        StringBuilder builder = new StringBuilder();
        builder.append("Details about Item: ").append(position);
        // Item n gets n extra detail lines, so later items have longer text, e.g. item 3 has one
        // header line plus three more.
        for (int i = 0; i < position; i++) {
            builder.append("\nMore value information here.");
        }
        return builder.toString();
    }



}
