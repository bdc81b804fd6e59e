/*
 * Holds a map marker: a position with a title and snippet, both stripped of surrounding double
 * quotes when set. Equality and hashing use the position and title only, so two markers that
 * differ only in snippet count as equal.
 */
package com.tallelin.models;

import com.google.android.gms.maps.model.LatLng;

public class UllrMarker {
  private LatLng latlng;
  private String title;
  private String snippet;

  public LatLng getLatlng() {
    return latlng;
  }

  public String getTitle() {
    return title;
  }

  public String getSnippet() {
    return snippet;
  }

  public void setLatlng(LatLng latlng) {
    this.latlng = latlng;
  }

  public void setTitle(String title) {
    this.title = trim(title);
  }

  public void setSnippet(String snippet) {
    this.snippet = trim(snippet);
  }

  /**
   * Leaves latlng null, so getLat, getLon, equals and hashCode throw until setLatlng is called.
   */
  public UllrMarker() {
  }

  public UllrMarker(LatLng latlng, String title, String snippet) {
    this.latlng = latlng;
    this.title = trim(title);
    this.snippet = trim(snippet);
  }

  public UllrMarker(double lat, double lon, String title, String snippet) {
    this.latlng = new LatLng(lat, lon);
    this.title = trim(title);
    this.snippet = trim(snippet);
  }

  /**
   * Boxes the primitive latitude into a Double.
   */
  public Double getLat() {
    return this.latlng.latitude;
  }

  public Double getLon() {
    return this.latlng.longitude;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    UllrMarker marker = (UllrMarker) o;

    // The snippet is left out on purpose to match hashCode; both methods must use the same fields.
    if (!latlng.equals(marker.latlng)) return false;
    return title != null ? title.equals(marker.title) : marker.title == null;

  }

  @Override
  public int hashCode() {
    int result = latlng.hashCode();
    result = 31 * result + (title != null ? title.hashCode() : 0);
    return result;
  }

  /**
   * Strips quotes only when the text starts with one: then the regex removes one leading and one
   * trailing quote, so "\"Peak\"" becomes Peak, while abc" stays unchanged. Empty text gives "",
   * and null throws a NullPointerException.
   */
  private String trim(String text) {
    if (text.length() == 0) {
      return "";
    }
    if (text.substring(0, 1).equals("\"")) {
      return text.replaceAll("^\"|\"$", "");
    }
    return text;
  }
}
