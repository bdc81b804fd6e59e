/*
 * Zero-based integer map ids, with BUNDLE as -1, used as switch keys by MapHelper.getName.
 * getMapId does not use these constants: it returns the name's position in MapActivityList.
 */
package com.tallelin.helpers;

import com.tallelin.datastructures.MapActivityList;

public class MapNames {
    public static final int WHISTLER = 0;
    public static final int BLACKCOMB = 1;
    public static final int SPEARHEAD = 2;
    public static final int WHISTLER_VILLAGE = 3;
    public static final int WHISTLER_BIKE_PARK = 4;
    public static final int WHISTLER_ADVENTURE = 5;
    public static final int WHISTLER_BLACKCOMB = 6;
    public static final int BUNDLE = -1;

    public static int getMapId(String mapName) {
        return MapActivityList.findPosition(mapName);
    }
}
