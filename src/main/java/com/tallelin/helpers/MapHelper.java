/*
 * Finds where a purchased map's data file sits on the device, checks that it is there and has the
 * expected size, and converts between map names and numeric ids. The village sku resolves to the
 * APK expansion file. Every other sku resolves to files/maps/<name>.zip, with the name taken from
 * SkuHelper.getNameFromSku. The size check is handed to SkuHelper.checkFileSize, so both classes
 * must agree on skus.
 */
package com.tallelin.helpers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.vending.expansion.downloader.Helpers;
import com.tallelin.XAPKVersionHelper;

import java.io.File;

public class MapHelper {

    @NonNull
    public static File getMapFile(String sku, Context context) {
        // the village map ships as the expansion file
        if (sku.equals(SkuHelper.whistlerVillage)) {
            // The expansion file name is built for the main file (true) at the version from
            // XAPKVersionHelper and then joined to the expansion save directory.
            return new File(Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, XAPKVersionHelper.getVersionAsInt())));
        } else {
            // For example, blackcomb_map gives "<filesDir>/maps/Blackcomb.zip". The file need not
            // exist yet; callers check that.
            final String filePath = String.format("%s/maps/%s.zip", context.getFilesDir(), SkuHelper.getNameFromSku(sku).trim());
            File file = new File(filePath);
            Log.d("Map Helper", "getMapFile " + file.exists());
            return file;
        }
    }

    /**
     * Any exception while resolving the path is logged and reported as a missing file instead of
     * being thrown.
     */
    public static boolean checkExists(Purchase purchase, Context context) {
        try {
            return getMapFile(purchase.getSku(), context).exists();
        } catch (Exception e ) {
            Log.e("MapHelper", "checkExists: ", e);
        }
        return false;
    }

    /**
     * Unlike the Purchase overload, exceptions from getMapFile reach the caller.
     */
    public static boolean checkExists(String sku, Context context) {
        return getMapFile(sku, context).exists();
    }

    public static boolean isCorrectFileSize(String sku, Context context) {
        File file = getMapFile(sku, context);
        return SkuHelper.checkFileSize(file, sku);
    }

    /**
     * Ids are one-based and match SkuHelper.getDatabaseId for the names that getNameFromSku
     * produces. Unknown names fall back to 1.
     */
    public static int getMapId(String mapName) {
        switch (mapName) {
            case "Whistler":
                return 1;
            case "Blackcomb":
                return 2;
            case "Spearhead":
                return 3;
            case "whistlerVillage":
                return 4;
            case "whistlerBikePark":
                return 5;
            case "whistlerAdventure":
                return 6;
            case "whistlerBlackcomb":
                return 7;
        }
        // default
        return 1;
    }

    /**
     * Takes the zero-based MapNames constants, not the one-based ids from getMapId, so the two do
     * not round-trip: getMapId("Blackcomb") is 2, and getName(2) is "Spearhead". Ids not listed
     * return null.
     */
    public static String getName(int mapId) {
        switch (mapId) {
            case MapNames.WHISTLER:
                return "Whistler";
            case MapNames.BLACKCOMB:
                return "Blackcomb";
            case MapNames.SPEARHEAD:
                return "Spearhead";
            case MapNames.WHISTLER_VILLAGE:
                return "whistlerVillage";
            case MapNames.WHISTLER_BIKE_PARK:
                return "whistlerBikePark";
            case MapNames.WHISTLER_ADVENTURE:
                return "whistlerAdventure";
            case MapNames.WHISTLER_BLACKCOMB:
                return "whistlerBlackcomb";
            case MapNames.BUNDLE:
                return "WbBundle";
        }
        return null;
    }
}
