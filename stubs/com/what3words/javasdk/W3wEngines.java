// Stand-in for the what3words W3wEngines (an offline word service, not rebuilt): this machine has
// no word data, so the device engine answers every conversion with "not present".
package com.what3words.javasdk;

import android.content.Context;

import java.io.FileNotFoundException;

public final class W3wEngines {
    private W3wEngines() {
    }

    /**
     * The context is ignored and FileNotFoundException is never thrown, unlike the real device
     * engine, which loads word data from the device.
     */
    public static IEngine newDeviceEngine(Context context) throws FileNotFoundException {
        return new IEngine() {
            @Override
            public Optional<String> convertTo3WA(Coordinates coordinates, String language) {
                return Optional.empty();
            }

            @Override
            public Optional<Coordinates> convertToCoordinates(String threeWordAddress) {
                return Optional.empty();
            }
        };
    }
}
