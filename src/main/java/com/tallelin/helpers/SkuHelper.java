/*
 * Central table of store product ids (skus) for the maps. It maps each sku to a display and file
 * name, a database id, a download URI and an expected download size in bytes. MapHelper builds
 * file paths from getNameFromSku and checks downloads with checkFileSize. getUri can move download
 * URIs to another server through the tallelin.server system property, and getSkuFromUri undoes
 * that move so a URI maps back to its sku.
 */
package com.tallelin.helpers;

import android.net.Uri;

import com.tallelin.datastructures.MapActivityList;

import java.io.File;

public class SkuHelper {
    /**
     * Holds nine skus, including the bundle and the test sku. The older _v1 size keys are not in
     * this list.
     */
    public static String[] skus = {"whistler_map", "blackcomb_map", "whistler_blackcomb_bundle",
            "spearhead_map", "spearhead_map_test", "whistler_village_map",
            "whistler_bike_park_map", "whistler_valley_adventure_map", "whistler_blackcomb_map"};

    // skus
    public static final String whistler = "whistler_map";
    public static final String blackcomb = "blackcomb_map";
    public static final String whistlerBlackcomb = "whistler_blackcomb_map";
    public static final String wbBundle = "whistler_blackcomb_bundle";
    public static final String spearhead = "spearhead_map";
    public static final String spearheadTest = "spearhead_map_test";
    public static final String whistlerVillage = "whistler_village_map";
    public static final String whistlerBikePark = "whistler_bike_park_map";
    public static final String whistlerAdventure = "whistler_valley_adventure_map";

    // app versions below this one were paid
    private static int paidVersionNumber = 45;

    // map download uris
    private static final String filesUrl = "https://files.example/maps/";
    private static final String whistlerUrl = "https://files.example/maps/whistler";
    private static final String blackcombUrl = "https://files.example/maps/blackcomb";
    private static final String spearheadUrl = "https://files.example/maps/spearheadV2.zip";
    private static final String whistlerVillageUrl = "https://files.example/maps/WhistlerVillageMap";
    private static final String whistlerBikeParkUrl = "https://files.example/maps/whistlerBikeParkV2.zip";
    private static final String whistlerAdventureUrl = "https://files.example/maps/whistlerAdventure.zip";
    private static final String whistlerBlackcombUrl = "https://files.example/maps/whistlerBlackcomb.zip";

    /**
     * Versions 44 and below count as paid, so didUserPayForApp(44) is true and
     * didUserPayForApp(45) is false.
     */
    public static boolean didUserPayForApp(int versionNumber) {
        return versionNumber < paidVersionNumber;
    }

    /**
     * Accepts both capitalised and lower-camel spellings, plus "Whistler Blackcomb". Every name
     * that MapHelper.getName returns maps back here. Any other string, or a different
     * capitalisation, returns null.
     */
    public static String getSku(String mapName) {
        switch (mapName) {
            case "Whistler":
                return whistler;
            case "whistler":
                return whistler;
            case "Blackcomb":
                return blackcomb;
            case "blackcomb":
                return blackcomb;
            case "Spearhead":
                return spearhead;
            case "spearhead":
                return spearhead;
            case "WbBundle":
                return wbBundle;
            case "wbBundle":
                return wbBundle;
            case "SpearheadTest":
                return spearheadTest;
            case "spearheadTest":
                return spearheadTest;
            case "whistlerVillage":
                return whistlerVillage;
            case "WhistlerVillage":
                return whistlerVillage;
            case "whistlerBikePark":
                return whistlerBikePark;
            case "WhistlerBikePark":
                return whistlerBikePark;
            case "whistlerAdventure":
                return whistlerAdventure;
            case "WhistlerAdventure":
                return whistlerAdventure;
            case "WhistlerBlackcomb":
                return whistlerBlackcomb;
            case "whistlerBlackcomb":
                return whistlerBlackcomb;
            case "Whistler Blackcomb":
                return whistlerBlackcomb;
        }
        return null;
    }

    public static int getPositionFromSku(String sku) {
        return MapActivityList.findPosition(sku);
    }

    /**
     * With the system property tallelin.server set (see ApiHelper), the same file is fetched from
     * that server's maps/ folder.
     */
    public static Uri getUri(String sku) {
        Uri uri = getDefaultUri(sku);
        String server = System.getProperty("tallelin.server");
        // The server value must end with a slash. For example, with server S, whistler_map becomes
        // S + "maps/whistler". A null URI for an unknown sku passes through unchanged.
        return server == null || uri == null ? uri : Uri.parse(uri.toString().replace(filesUrl, server + "maps/"));
    }

    private static Uri getDefaultUri(String sku) {
        switch (sku) {
            case whistler:
                return Uri.parse(whistlerUrl);
            case blackcomb:
                return Uri.parse(blackcombUrl);
            case wbBundle:
                return Uri.parse(null);
            case spearhead:
                return Uri.parse(spearheadUrl);
            case spearheadTest:
                // The test sku downloads the same file as spearhead.
                return Uri.parse(spearheadUrl);
            case whistlerVillage:
                return Uri.parse(whistlerVillageUrl);
            case whistlerBikePark:
                return Uri.parse(whistlerBikeParkUrl);
            case whistlerAdventure:
                return Uri.parse(whistlerAdventureUrl);
            case whistlerBlackcomb:
                return Uri.parse(whistlerBlackcombUrl);
        }
        return null;
    }

    /**
     * Sizes are in bytes and are compared exactly with File.length(). The _v1 keys are older
     * builds that checkFileSize still accepts. The bundle and any unknown sku return 0.
     */
    public static long getFileSize(String sku) {
        switch (sku) {
            case whistler:
                return 571928848;
            case blackcomb:
                return 307494009;
            case spearhead:
                return 1337007243;
            case "spearhead_map_v1":
                return 1328021949;
            case spearheadTest:
                return 26383239;
            case whistlerVillage:
                return 98521368;
            case whistlerBikePark:
                return 474796914;
            case whistlerAdventure:
                return 672200746;
            case whistlerBlackcomb:
                return 1083073971;
            case "whistler_bike_park_map_v1":
                return 465148092;
            case wbBundle:
                return 0;
        }
        return 0;
    }

    /**
     * These names are also the zip base names used by MapHelper.getMapFile and the keys read by
     * MapHelper.getMapId. The test sku, the bundle and unknown skus all give "Error".
     */
    public static String getNameFromSku(String sku) {
        switch (sku) {
            case whistler:
                return "Whistler";
            case blackcomb:
                return "Blackcomb";
            case spearhead:
                return "Spearhead";
            case whistlerVillage:
                return "whistlerVillage";
            case whistlerBikePark:
                return "whistlerBikePark";
            case whistlerAdventure:
                return "whistlerAdventure";
            case whistlerBlackcomb:
                return "whistlerBlackcomb";
            default:
                return "Error";
        }
    }

    /**
     * Agrees with MapHelper.getMapId. The bundle, the test sku and unknown skus fall back to 1.
     */
    public static int getDatabaseId(String sku) {
        switch (sku) {
            case whistler:
                return 1;
            case blackcomb:
                return 2;
            case spearhead:
                return 3;
            case whistlerBikePark:
                return 5;
            case whistlerVillage:
                return 4;
            case whistlerAdventure:
                return 6;
            case whistlerBlackcomb:
                return 7;
            default:
                return 1;
        }
    }

    /**
     * The byte length must match exactly. Bike park and spearhead accept either their current size
     * or their v1 size, so a bike park file of 465148092 bytes passes.
     */
    public static boolean checkFileSize(File file, String sku) {
        // if there are multiple versions of the map
        if(sku.equals(whistlerBikePark)) {
            return file.length() == getFileSize(sku) || file.length() == getFileSize("whistler_bike_park_map_v1");
        }
        // if there are multiple versions of the map
        else if(sku.equals(spearhead)) {
            return file.length() == getFileSize(sku) || file.length() == getFileSize("spearhead_map_v1");
        } else {
            return  file.length() == getFileSize(sku);
        }
    }

    public static String getSkuFromUri(Uri uri) {
        String server = System.getProperty("tallelin.server");
        // Turns S + "maps/" back into filesUrl and then matches the whole string exactly, e.g. S +
        // "maps/whistler" gives whistler_map. The test sku's URL resolves to spearhead because the
        // two share a file. Any other URI returns null.
        switch (server == null ? uri.toString() : uri.toString().replace(server + "maps/", filesUrl)) {
            case whistlerUrl: return whistler;
            case blackcombUrl: return blackcomb;
            case spearheadUrl: return spearhead;
            case whistlerVillageUrl: return whistlerVillage;
            case whistlerBikeParkUrl: return whistlerBikePark;
            case whistlerAdventureUrl: return whistlerAdventure;
            case whistlerBlackcombUrl: return whistlerBlackcomb;
        }
        return null;
    }
}
