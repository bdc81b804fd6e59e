/*
 * Holds a link's URI, title and drawable icon id for display, and builds such links from map
 * information responses.
 */
package com.tallelin.models;

import com.tallelin.R;
import com.tallelin.models.response.MapInfoResponse;

import java.util.ArrayList;
import java.util.List;

public class InformationLink {

    private String uri;
    private String title;
    private int icon;

    public InformationLink(String uri, String title, int icon) {
        this.uri = uri;
        this.title = title;
        this.icon = icon;
    }

    /**
     * The icon stays 0 with this constructor.
     */
    public InformationLink(String uri, String title) {
        this.uri = uri;
        this.title = title;
    }

    /**
     * A null input gives an empty list. Each response becomes one link in the same order, and
     * every link gets the same add icon.
     */
    public static List<InformationLink> createList(List<MapInfoResponse> list) {
        List<InformationLink> links = new ArrayList<>();

        if (list != null) {
            for (MapInfoResponse data : list) {
                links.add(new InformationLink(data.getUri(), data.getTitle(), R.drawable.ic_add_black_24dp));
            }
        }


        return links;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
