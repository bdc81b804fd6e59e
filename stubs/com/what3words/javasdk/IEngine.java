// Stand-in for the what3words IEngine: converts between coordinates and 3 word addresses.
package com.what3words.javasdk;

public interface IEngine {
    Optional<String> convertTo3WA(Coordinates coordinates, String language);

    Optional<Coordinates> convertToCoordinates(String threeWordAddress);
}
