/*
 * Builds a fixed in-memory list of six sample features once, when the class loads. getFeatures
 * exposes the list whole, and filterData returns the features whose names contain a search string,
 * ignoring case. Only the first feature gets image URLs and its own coordinates and trailing
 * string. The other five share the coordinates 50.058, -122.9529 and the string "Whistler".
 */
package com.tallelin;

import android.support.annotation.Nullable;

import com.tallelin.constants.Aspect;
import com.tallelin.constants.Difficulty;
import com.tallelin.constants.FeatureType;
import com.tallelin.models.Feature;

import java.util.ArrayList;
import java.util.List;

public class MockFeatureData {

  /**
   * One static list shared by getFeatures and filterData, filled only in the static block below.
   */
  private static List<Feature> features;

  static {
    features = new ArrayList<>();

    // Only the first feature receives this list of four URLs. Every other feature gets fresh empty
    // lists.
    ArrayList<String> iconsUrls = new ArrayList<>();
    iconsUrls.add("http://travelphotos-one.example/uploads/2011/02/IMG_7205_1.jpg");
    iconsUrls.add("http://travelphotos-two.example/wp-metric/uploads/2013/07/DSC027781-733x550.jpg");
    iconsUrls.add("http://travelphotos-two.example/wp-metric/uploads/2013/07/Whistler-Dcp_0924-ruby-bowl-610x321.jpg");
    iconsUrls.add("http://travelphotos-two.example/wp-metric/uploads/2013/07/whistler-bowl-skiing.jpg");

    // The first argument counts up from 0 to 5 in insertion order, so each feature's number equals
    // its index in the list.
    features.add(new Feature(
            0,
            "Whistler Bowl",
            FeatureType.SKI_RUN,
            Difficulty.BLACK,
            Aspect.NW,
            "For many of us who ski in Whistler — from first time visitors to long-term locals — it’s natural to be curious about the plethora of weird, wonderful and intriguing run names found on both mountains. Some, like “Burnt Stew” or “Pig Alley” seem inexplicable, others like “VD Chutes” just seem alarming.",
            "Loreum ipsum stuff here about things and this mountain and stuff",
            new ArrayList<>(),
            iconsUrls,
            50.1164,
            -122.9519,
            "whistlerVillage"));
    // WHISTLER SKI
    features.add(new Feature(
            1,
            "Whistler Chute",
            FeatureType.SKI_RUN,
            Difficulty.DOUBLE_BLACK,
            Aspect.NW,
            "Loreum ipsum stuff here about things and this mountain and stuff",
            "The oldest run on Whistler Mountain. When the ski hill was being built in the summer of 1965, workers would take materials and supplies up the mountains by packhorse. The pony trail was the route cut for the horses to use. Because it took the easiest route possible, it was the perfect candidate to become Whistler’s first green run.\n",
            new ArrayList<>(),
            new ArrayList<>(),
            50.058,
            -122.9529,
            "Whistler"));
    // Rows from here on differ only in name, type, difficulty and text, so a name filter is the
    // main way to tell them apart.
    features.add(new Feature(
            2,
            "Whistler Ridge",
            FeatureType.SKI_RUN,
            Difficulty.GREEN,
            Aspect.NW,
            "Named after Jim McConkey, the ski school star of early Whistler Mountain.\n",
            "Loreum ipsum stuff here about things and this mountain and stuff",
            new ArrayList<>(),
            new ArrayList<>(),
            50.058,
            -122.9529,
            "Whistler"));
    features.add(new Feature(
            3,
            "Whistler Trees",
            FeatureType.SKI_RUN,
            Difficulty.BLUE,
            Aspect.NW,
            "Loreum ipsum stuff here about things and this mountain and stuff",
            "Already a successful Vancouver business man Franz Wilhelmsen was one of the founders of Whistler Mountain and President of the company for its first 23 years. Franz’ vision and drive were integral to making the dream of a ski hill on Whistler Mountain a reality. In 1983, Whistler Mountain honoured its father by naming his favourite ski run, a steep west-facing classic, “Franz’ Run”. A chairlift was also named after him in 1998",
            new ArrayList<>(),
            new ArrayList<>(),
            50.058,
            -122.9529,
            "Whistler"));
    // This entry is typed LOCATION rather than SKI_RUN and uses TERRAIN_PARK in the difficulty
    // slot.
    features.add(new Feature(
            4,
            "Whistler Terrain Park",
            FeatureType.LOCATION,
            Difficulty.TERRAIN_PARK,
            Aspect.NW,
            "Loreum ipsum stuff here about things and this mountain and stuff",
            "Named after Chunky Woodward, one of the founding directors of Garibaldi Lifts Ltd. and the head of Woodward’s Department Store. It was his favourite run.\n",
            new ArrayList<>(),
            new ArrayList<>(),
            50.058,
            -122.9529,
            "Whistler"));
    // The lodge still needs a difficulty value and gets GREEN.
    features.add(new Feature(
            5,
            "Roundhouse Lodge",
            FeatureType.LODGE,
            Difficulty.GREEN,
            Aspect.NW,
            "Loreum ipsum stuff here about things and this mountain and stuff",
            "Named after Chunky Woodward, one of the founding directors of Garibaldi Lifts Ltd. and the head of Woodward’s Department Store. It was his favourite run.\n",
            new ArrayList<>(),
            new ArrayList<>(),
            50.058,
            -122.9529,
            "Whistler"));
  }

  /**
   * Returns the stored list itself rather than a copy, so a caller that adds or removes items
   * changes what later calls to both methods see.
   */
  public static List<Feature> getFeatures() {
    return features;
  }

  /**
   * Returns an empty list when search is null. For example, "TREE" becomes "tree" and matches only
   * "Whistler Trees".
   */
  public static List<Feature> filterData(@Nullable String search) {
    List<Feature> filteredData = new ArrayList<>();
    if (search != null) {
      // Lowercasing both the search and each name makes the substring test case-insensitive.
      search = search.toLowerCase();
      for (Feature feat : features) {
        if (feat.getName().toLowerCase().contains(search)) {
          filteredData.add(feat);
        }
      }
    }
    // A new list is built on every call, so the caller can change it without touching the shared
    // features list.
    return filteredData;
  }
}
