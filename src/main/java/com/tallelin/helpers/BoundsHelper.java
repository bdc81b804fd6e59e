/*
 * Holds fixed latitude/longitude boxes for the map areas, an Inner and an Outer box per area, and
 * answers whether a position lies on a given map. Map SKU strings pick an Inner box through
 * getBoundsFromSku. mapContainsPosition tests a position against that box, except for
 * whistler_valley_adventure_map, which is tested against a four-point polygon. The adventure box
 * and polygon are built on first request and cached in static fields. Each Outer box encloses the
 * Inner box of the same area.
 */
package com.tallelin.helpers;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;

public class BoundsHelper {

    /**
     * LatLngBounds takes the south-west corner first and the north-east corner second.
     */
    static final LatLngBounds blackcombOuter = new LatLngBounds(
            new LatLng(50.0685610042621, -122.96081498265268), new LatLng(50.12284641140388, -122.85492002964021));

    static final LatLngBounds whistlerOuter = new LatLngBounds(
            new LatLng(50.030256865077426, -122.99916923046112), new LatLng(50.11708620713832, -122.90188886225225));

    static final LatLngBounds whistlerBlackcombOuter = new LatLngBounds(
            new LatLng(50.0333072, -123.0093012), new LatLng(50.1236325, -122.8559153));

    static final LatLngBounds spearheadOuter = new LatLngBounds(
            new LatLng(49.98455309337046, -123.00875242799519), new LatLng(50.105974869739164, -122.76024777442218));

    static final LatLngBounds whistlerVillageOuter = new LatLngBounds(
            new LatLng(50.1102143,-122.9619520), new LatLng(50.1225624, -122.9309982));

    static final LatLngBounds whistlerBikeParkOuter = new LatLngBounds(
            new LatLng(50.0277230, -123.0058040), new LatLng(50.1175234, -122.9041405));

    /**
     * Built lazily by getWhistlerAdventureOuter and null until then.
     */
    static LatLngBounds whistlerAdventureOuter = null;

    static final LatLngBounds blackcombInner = new LatLngBounds(
            new LatLng(50.07517569924756, -122.95613050460817), new LatLng(50.12028014812085, -122.85938993096352));

    static final LatLngBounds whistlerInner = new LatLngBounds(
            new LatLng(50.03828604524897, -122.99341790378092), new LatLng(50.114004713137675, -122.90750574320556));

    static final LatLngBounds whistlerBlackcombInner = new LatLngBounds(
            new LatLng(50.03899752224519, -123.00488099455835), new LatLng(50.12087518606882, -122.86005310714246));

    static final LatLngBounds spearheadInner = new LatLngBounds(
            new LatLng(50.00020234357149, -123.00016600638628), new LatLng(50.09988143925776, -122.76886738836767));

    static final LatLngBounds whistlerVillageInner = new LatLngBounds(
            new LatLng(50.1110000,-122.9615000), new LatLng(50.1219000, -122.9422000));

    static final LatLngBounds whistlerBikeParkInner = new LatLngBounds(
            new LatLng(50.0366000, -122.9984000), new LatLng(50.1149000, -122.9114000));

    //Containment checks for the adventure map use the polygon points instead of these bounds
    static LatLngBounds whistlerAdventureInner = null;
    static ArrayList<LatLng> whistlerAdventurePoints = null;
    /**
     * Every call after the first returns the same cached list object, so changes a caller makes to
     * it persist for later callers.
     */
    public static ArrayList<LatLng> getWhistlerAdventurePoints() {

        if(whistlerAdventurePoints != null) return whistlerAdventurePoints;

        ArrayList<LatLng> points = new ArrayList<>();
        // PolyUtil.containsLocation treats this list as a closed ring, joining the last point back
        // to the first.
        points.add(new LatLng(50.0578,-123.0312));
        points.add(new LatLng(50.092,-123.0795));
        points.add(new LatLng(50.1791,-122.9288));
        points.add(new LatLng(50.1448,-122.8807));
        whistlerAdventurePoints = points;
        return whistlerAdventurePoints;

    }

    public static LatLngBounds getBlackcombInner() {
        return blackcombInner;
    }

    public static LatLngBounds getSpearheadInner() {
        return spearheadInner;
    }

    public static LatLngBounds getWhistlerInner() {
        return whistlerInner;
    }

    public static LatLngBounds getWhistlerVillageInner() {
        return whistlerVillageInner;
    }

    public static LatLngBounds getWhistlerBlackcombInner() {
        return whistlerBlackcombInner;
    }

    public static LatLngBounds getWhistlerBlackcombOuter() {
        return whistlerBlackcombOuter;
    }

    public static LatLngBounds getWhistlerAdventureInner() {
        if(whistlerAdventureInner != null) return whistlerAdventureInner;

        // The builder returns the smallest box holding all included points. These are the same
        // four corners as whistlerAdventurePoints, so this box encloses the polygon used for
        // containment.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(50.0578,-123.0312))
                .include(new LatLng(50.092,-123.0795))
                .include(new LatLng(50.1791,-122.9288))
                .include(new LatLng(50.1448,-122.8807)).build();

        whistlerAdventureInner = bounds;
        return whistlerAdventureInner;
    }

    public static LatLngBounds getWhistlerBikeParkInner() {
        return whistlerBikeParkInner;
    }

    public static LatLngBounds getBlackcombOuter() {
        return blackcombOuter;
    }

    public static LatLngBounds getSpearheadOuter() {
        return spearheadOuter;
    }

    public static LatLngBounds getWhistlerOuter() {
        return whistlerOuter;
    }

    public static LatLngBounds getWhistlerBikeParkOuter() {
        return whistlerBikeParkOuter;
    }

    public static LatLngBounds getWhistlerVillageOuter() {
        return whistlerVillageOuter;
    }

    public static LatLngBounds getWhistlerAdventureOuter() {
        if(whistlerAdventureOuter != null) return whistlerAdventureOuter;

        // Built the same way as getWhistlerAdventureInner but from wider corners; the result spans
        // latitudes 50.0519 to 50.1945.
        LatLngBounds bounds = new LatLngBounds.Builder()
        .include(new LatLng(50.0519039,-123.0886775))
        .include(new LatLng(50.0908,    -123.0887   ))
        .include(new LatLng(50.1945251, -122.8550193))
        .include(new LatLng(50.1555,    -122.855    )).build();

        whistlerAdventureOuter = bounds;
        return whistlerAdventureOuter;
    }

    public static LatLngBounds getBoundsFromSku(String sku) {
        // A null sku makes the string switch throw NullPointerException. Any SKU not listed, like
        // whistler_blackcomb_map itself, gets the combined whistlerBlackcombInner box.
        switch (sku) {
            case "whistler_map":                  return getWhistlerInner();
            case "blackcomb_map":                 return getBlackcombInner();
            case "spearhead_map":                 return getSpearheadInner();
            case "whistler_village_map":          return getWhistlerVillageInner();
            case "whistler_bike_park_map":        return getWhistlerBikeParkInner();
            case "whistler_valley_adventure_map": return getWhistlerAdventureInner();
            case "whistler_blackcomb_map":        return getWhistlerBlackcombInner();
            default:                              return getWhistlerBlackcombInner();
        }
    }

    public static boolean mapContainsPosition(String sku, LatLng latLng) {
        try {
            // A null latLng fails here, and the catch below turns that into a false result.
            Log.v("BoundsHelper", latLng.toString());

            // For every other map this is a plain rectangle check on the Inner box; only the
            // adventure map uses the polygon.
            if(!sku.equals("whistler_valley_adventure_map")) return getBoundsFromSku(sku).contains(latLng);
            // Passing true makes the polygon edges follow geodesics rather than straight lines on
            // the map projection.
            return PolyUtil.containsLocation(latLng, getWhistlerAdventurePoints(), true);
        } catch (Exception e) {
            Log.e("BoundsHelper", "mapContainsPosition: ",e);
        }
        // Any failure counts as outside the map.
        return false;
    }
}
