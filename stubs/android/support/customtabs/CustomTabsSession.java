// Stand-in for the Custom Tabs CustomTabsSession: a session of the browser (none here).
package android.support.customtabs;

public final class CustomTabsSession {
    CustomTabsSession() {
    }
}
