/*
 * Exercises ExpansionService reading zip archives in three ways: the main expansion file for a
 * version in the shared obb folder, a downloaded map zip whose path is given without its .zip
 * ending, and a failure when that zip does not exist. Each test first writes a one-entry zip with
 * writeZip. It then decodes what getInputStream returns with read and compares it with the text
 * written. One test wraps the service to record which entry names UllrTileProvider asks for when
 * it builds a single tile from the next zoom level.
 */
package com.tallelin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import com.facebook.FacebookSdk;
import com.tallelin.helpers.SkuHelper;
import com.tallelin.models.UllrMap;
import com.tallelin.models.UllrTileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExpansionServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * mkdirs creates the obb or maps folder before the stream opens. The try-with-resources close
     * finishes the archive, which lets ZipFile-style readers open it afterwards.
     */
    private static void writeZip(File file, String entry, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes("UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies one byte at a time until read returns -1 at end of stream, then decodes the whole
        // buffer as UTF-8 at once, so a multi-byte character is never split.
        for (int b; (b = in.read()) != -1; ) out.write(b);
        return out.toString("UTF-8");
    }

    @Test
    public void readsTheMainExpansionFileOfTheVersionFromTheObbFolder() throws IOException {
        // The path is external storage plus Android/obb/<package>/main.<version>.<package>.obb.
        // With version "12", the service is expected to report exactly this path from getFileName.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName()
                + "/main.12." + context.getPackageName() + ".obb");
        writeZip(obb, "Tiles/village/15/1/2.png", "tile bytes");

        ExpansionService service = new ExpansionService(context, "12");

        assertEquals(obb.getPath(), service.getFileName());
        assertEquals("tile bytes", read(service.getInputStream("Tiles/village/15/1/2.png")));
        // An entry name that is not in the archive is expected to give null rather than throw.
        assertNull(service.getInputStream("Tiles/village/15/9/9.png"));
    }

    @Test
    public void readsADownloadedMapZipNamedWithoutItsExtension() throws IOException {
        File map = new File(context.getFilesDir(), "maps/Whistler.zip");
        writeZip(map, "base.png", "underlay");

        // The third argument is the zip path without .zip, so the service is expected to add the
        // ending itself and open maps/Whistler.zip.
        ExpansionService service = new ExpansionService(context, "1", context.getFilesDir() + "/maps/Whistler");

        assertEquals("underlay", read(service.getInputStream("base.png")));
    }

    @Test
    public void villageMapIsAWalkAndBuildsATileFromTheFourTilesInsideIt() throws IOException {
        FacebookSdk.sdkInitialize(context);
        UllrMap village = new UllrMap("whistlerVillage", SkuHelper.whistlerVillage);
        assertEquals("walk", village.getActivityType());

        writeZip(new File(context.getFilesDir(), "maps/Village.zip"), "base.png", "underlay");
        Set<String> read = new TreeSet<>();
        // The anonymous subclass records each entry name it is asked for before delegating, so the
        // set ends up holding every tile the provider requested.
        ExpansionService service = new ExpansionService(context, "1", context.getFilesDir() + "/maps/Village") {
            @Override
            public InputStream getInputStream(String mapFileName) throws IOException {
                read.add(mapFileName);
                return super.getInputStream(mapFileName);
            }
        };
        // For zoom 9, x 4, y 5, the test expects exactly four reads, all at zoom 6, with x 18 and
        // 19 and y 8 and 9. None of these names is in the zip written above, which holds only
        // base.png.
        new UllrTileProvider(village, service).getTileFromNextZoomLevel("village", 9, 4, 5);
        assertEquals(new TreeSet<>(Arrays.asList("Tiles/village/6/18/8.png", "Tiles/village/6/19/8.png",
                "Tiles/village/6/18/9.png", "Tiles/village/6/19/9.png")), read);
    }

    @Test(expected = IOException.class)
    public void aMissingZipFailsAtConstruction() throws IOException {
        // The constructor itself is expected to throw IOException when maps/Nowhere.zip is absent,
        // before any entry is read.
        new ExpansionService(context, "1", context.getFilesDir() + "/maps/Nowhere");
    }
}
