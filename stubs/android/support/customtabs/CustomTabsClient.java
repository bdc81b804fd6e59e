// Stand-in for the Custom Tabs CustomTabsClient: there is no browser service to warm up.
package android.support.customtabs;

public class CustomTabsClient {
    CustomTabsClient() {
    }

    /**
     * Always false here; the real client asks the browser service to warm up.
     */
    public boolean warmup(long flags) {
        return false;
    }

    public CustomTabsSession newSession(CustomTabsCallback callback) {
        return new CustomTabsSession();
    }
}
