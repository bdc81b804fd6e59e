/*
 * Plain JUnit checks on the map catalogue. SkuHelper.getPositionFromSku must return the MapNames
 * index for each SKU, and in MapActivityList.MAPS only the Whistler Village entry starts out
 * purchased.
 */
package com.tallelin.datastructures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tallelin.helpers.MapNames;
import com.tallelin.helpers.SkuHelper;
import com.tallelin.models.MapActivityDetails;

import org.junit.Test;

public class MapActivityListTest {

    @Test
    public void skuPositionsFollowMapNames() {
        assertEquals(MapNames.WHISTLER, SkuHelper.getPositionFromSku(SkuHelper.whistler));
        assertEquals(MapNames.WHISTLER_VILLAGE, SkuHelper.getPositionFromSku(SkuHelper.whistlerVillage));
        assertEquals(MapNames.WHISTLER_BLACKCOMB, SkuHelper.getPositionFromSku(SkuHelper.whistlerBlackcomb));
        assertEquals(MapNames.BUNDLE, SkuHelper.getPositionFromSku(SkuHelper.wbBundle));
    }

    @Test
    public void onlyTheBundledVillageMapStartsPurchased() {
        for (MapActivityDetails map : MapActivityList.MAPS) {
            // The SKU is the failure message. Each map's purchased flag must equal whether its SKU
            // is the village SKU.
            assertEquals(map.sku, map.sku.equals(SkuHelper.whistlerVillage), map.purchased);
        }
        // findItem gives null for a SKU that has no entry in the list.
        assertNull(MapActivityList.findItem(SkuHelper.spearheadTest));
    }
}
