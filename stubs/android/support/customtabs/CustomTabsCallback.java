// Stand-in for the Custom Tabs CustomTabsCallback: navigation events of a tab (none arrive here).
package android.support.customtabs;

public class CustomTabsCallback {
}
