/*
 * Checks that SkuHelper's name, SKU and URI lookups and UllrMap's title and file-name lookups
 * invert one another for each listed map. It also checks that checkFileSize accepts a map file
 * only at a length it knows for that SKU. fileOf creates a temporary file and sets its length with
 * RandomAccessFile, so the size checks need no map content.
 */
package com.tallelin.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallelin.models.UllrMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class SkuHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File fileOf(long length) throws Exception {
        File file = folder.newFile();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        }
        return file;
    }

    @Test
    public void namesSkusTitlesAndUrisLeadBackToTheSameMap() {
        // For each name, name to SKU to name, SKU to URI to SKU, and file name to full title to
        // file name must all return the starting value.
        for (String name : new String[]{"Spearhead", "whistlerVillage", "whistlerBikePark", "whistlerAdventure", "whistlerBlackcomb"}) {
            String sku = SkuHelper.getSku(name);
            assertEquals(name, SkuHelper.getNameFromSku(sku));
            assertEquals(sku, SkuHelper.getSkuFromUri(SkuHelper.getUri(sku)));
            assertEquals(name, UllrMap.getMapFileName(UllrMap.getFullTitle(name)));
        }
        assertEquals("Whistler Mountain", UllrMap.getFullTitle("Whistler"));
        assertEquals("whistlerBlackcomb", UllrMap.getMapFileName("Whistler Mountain"));
        // An unknown name has no SKU. The bundle SKU has no single map name, so that lookup gives
        // Error.
        assertNull(SkuHelper.getSku("Unknown"));
        assertEquals("Error", SkuHelper.getNameFromSku(SkuHelper.wbBundle));
    }

    @Test
    public void aMapFileMustHaveItsExactSizeOrAnOlderVersionsSize() throws Exception {
        assertTrue(SkuHelper.checkFileSize(fileOf(98521368), SkuHelper.whistlerVillage));
        // A file one byte short fails, so the check wants an exact length, not a minimum.
        assertFalse(SkuHelper.checkFileSize(fileOf(98521367), SkuHelper.whistlerVillage));
        assertTrue(SkuHelper.checkFileSize(fileOf(465148092), SkuHelper.whistlerBikePark));
        // The same length passes for the bike park but not for the adventure map, so the accepted
        // sizes are per SKU.
        assertFalse(SkuHelper.checkFileSize(fileOf(465148092), SkuHelper.whistlerAdventure));
    }
}
