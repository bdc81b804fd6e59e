/*
 * Reads the total and free byte counts of the filesystem that holds a path, using StatFs. Also
 * turns byte counts into short readable strings in 1024-based units.
 */
package com.tallelin.helpers;

import android.os.StatFs;

import java.text.DecimalFormat;

public class StorageHelper {
    StatFs statFs;
    public StorageHelper(String path) {
         statFs = new StatFs(path);
    }

    public long totalMemory(){
        return statFs.getTotalBytes();
    }

    public long freeMemory(){
        return statFs.getFreeBytes();
    }

    public static String floatForm(double d)
    {
        // Shows at most two decimals and drops trailing zeros, so 1.5 gives "1.5" and 2.0 gives
        // "2".
        return new DecimalFormat("#.##").format(d);
    }


    public static String bytesToHuman (long size)
    {
        long Kb = 1  * 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;

        // Picks the largest 1024-based unit that is not above size and divides by it. For example,
        // 1536 is at least Kb and below Mb, so 1536 / 1024 = 1.5 gives "1.5 Kb". Negative sizes
        // fall into this byte case.
        if (size <  Kb)                 return floatForm(        size     ) + " byte";
        if (size >= Kb && size < Mb)    return floatForm((double)size / Kb) + " Kb";
        if (size >= Mb && size < Gb)    return floatForm((double)size / Mb) + " Mb";
        if (size >= Gb && size < Tb)    return floatForm((double)size / Gb) + " Gb";
        if (size >= Tb && size < Pb)    return floatForm((double)size / Tb) + " Tb";
        if (size >= Pb && size < Eb)    return floatForm((double)size / Pb) + " Pb";
        if (size >= Eb)                 return floatForm((double)size / Eb) + " Eb";

        return "???";
    }

}
