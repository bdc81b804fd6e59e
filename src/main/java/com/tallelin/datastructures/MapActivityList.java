/*
 * Holds a fixed, process-wide list of map entries and looks entries up by sku with a linear scan.
 * findItem delegates to findPosition, so both agree on which entry a sku names. Every entry opens
 * the same activity class, and only whistler_village_map has its second boolean set.
 */
package com.tallelin.datastructures;

import android.support.v7.app.AppCompatActivity;

import com.tallelin.R;
import com.tallelin.activities.mapping.OnMapActivity;
import com.tallelin.models.MapActivityDetails;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The maps the library lists, in MapNames order. Only the bundled village map starts purchased.
 */
public class MapActivityList {
    private static final Class<? extends AppCompatActivity> MAP_ACTIVITY = OnMapActivity.class;

    /**
     * Positions in this list are what findPosition returns, so reordering entries changes the
     * index given for each sku.
     */
    public static final ArrayList<MapActivityDetails> MAPS = new ArrayList<>(Arrays.asList(
            new MapActivityDetails("whistler_map", R.string.map_title_whistler, R.string.map_description_whistler, 0, false, false, MAP_ACTIVITY),
            new MapActivityDetails("blackcomb_map", R.string.map_title_blackcomb, R.string.map_description_blackcomb, 0, false, false, MAP_ACTIVITY),
            new MapActivityDetails("spearhead_map", R.string.map_title_spearhead, R.string.map_description_spearhead, 0, false, false, MAP_ACTIVITY),
            new MapActivityDetails("whistler_village_map", R.string.map_title_whistler_village, R.string.map_description_whistler_village, 0, false, true, MAP_ACTIVITY),
            new MapActivityDetails("whistler_bike_park_map", R.string.map_title_whistler_bike_park, R.string.map_description_whistler_bike_park, 0, false, false, MAP_ACTIVITY),
            new MapActivityDetails("whistler_valley_adventure_map", R.string.map_title_whistler_adventure, R.string.map_description_whistler_adventure, 0, false, false, MAP_ACTIVITY),
            new MapActivityDetails("whistler_blackcomb_map", R.string.map_title_whistler_blackcomb, R.string.map_description_whistler_blackcomb, 0, false, false, MAP_ACTIVITY)));

    /**
     * Returns null for a sku not in the list.
     */
    public static MapActivityDetails findItem(String sku) {
        int position = findPosition(sku);
        // A miss maps -1 to null instead of letting MAPS.get throw.
        return position == -1 ? null : MAPS.get(position);
    }

    /**
     * Returns -1 for a sku not in the list, the same as MapNames.BUNDLE.
     */
    public static int findPosition(String sku) {
        for (int i = 0; i < MAPS.size(); i++) {
            // Compares with equals on the entry's sku, so a null argument never matches and yields
            // -1. For example, "spearhead_map" yields 2.
            if (MAPS.get(i).sku.equals(sku)) {
                return i;
            }
        }
        return -1;
    }
}
