package com.tallelin.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * Method is used for getting a string representation of an array separated by a glue.
     *
     * @param pieces An array of strings that will be munged together
     * @param glue The glue that will be used to separate the strings
     * @return String The string representation of the array
     */
    public static String explode(String[] pieces, String glue){
        StringBuilder exploded = new StringBuilder();

        // The glue goes only between pieces: {"a","b","c"} with "," gives "a,b,c"; an empty array
        // gives "".
        for(int i = 0; i < pieces.length; ++i) {
            exploded.append(pieces[i]);
            if(i != (pieces.length - 1)) exploded.append(glue);
        }

        return exploded.toString();
    }

    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();
            
            //Retrieving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            
            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            // With several signatures, only the hash of the last one is returned; null is returned
            // on any failure.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT output ends with a line break.
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        }

        catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }

    /**
     * Merges Bitmaps into a single Bitmap in the format specified.
     * Method can take up to 4 Bitmaps as parameters.
     */
    public static byte[] mergeBitmaps(Bitmap[] bitmaps, Bitmap.CompressFormat format) {

        boolean areAllNull = true;
        // If every slot is null there is nothing to draw and null is returned instead of an empty
        // image.
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null) {
                areAllNull = false;
                break;
            }
        }
        if (areAllNull) {
            return null;
        }

        // Output is 512x512: a 2x2 grid of 256x256 tiles.
        Bitmap finalBitmap = Bitmap.createBitmap(2 * 256, 2 * 256, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();

        for (int i = 0; i < bitmaps.length; i++) {

            if (bitmaps[i] == null) {
                // Null slots become transparent 256x256 tiles; this writes into the caller's
                // array.
                bitmaps[i] = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            }

            // Index maps to grid cell: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right;
            // e.g. i = 3 draws at (256, 256) for a 256-pixel tile. Index 4 and up fall outside the
            // 512x512 canvas.
            canvas.drawBitmap(bitmaps[i], bitmaps[i].getWidth() * (i % 2), bitmaps[i].getHeight() * (i / 2), paint);
        }

        ByteArrayOutputStream outstr = new ByteArrayOutputStream();

        // Quality 100 is the highest setting; lossless formats ignore it.
        finalBitmap.compress(format, 100, outstr);

        return outstr.toByteArray();
    }
}
