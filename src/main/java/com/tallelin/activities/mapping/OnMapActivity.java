package com.tallelin.activities.mapping;

import com.tallelin.activities.MenuActivity;

/**
 * The map screen: one offline map with its features, friends and GPS recording.
 */
public class OnMapActivity extends MenuActivity {
}
