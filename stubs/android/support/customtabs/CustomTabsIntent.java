// Stand-in for the Custom Tabs CustomTabsIntent (no Custom Tabs browser here): launchUrl opens the
// URL with a plain ACTION_VIEW; the toolbar settings travel only as intent extras.
package android.support.customtabs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public final class CustomTabsIntent {
    public final Intent intent;

    private CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);

        public Builder setToolbarColor(int color) {
            intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", color);
            return this;
        }

        public Builder setSecondaryToolbarColor(int color) {
            intent.putExtra("android.support.customtabs.extra.SECONDARY_TOOLBAR_COLOR", color);
            return this;
        }

        public Builder setCloseButtonIcon(Bitmap icon) {
            intent.putExtra("android.support.customtabs.extra.CLOSE_BUTTON_ICON", icon);
            return this;
        }

        public Builder addDefaultShareMenuItem() {
            intent.putExtra("android.support.customtabs.extra.SHARE_MENU_ITEM", true);
            return this;
        }

        /**
         * Unlike the support library, whose Builder always adds a session extra to its intent even
         * without a session, this stub's intent carries only the extras set above.
         */
        public CustomTabsIntent build() {
            return new CustomTabsIntent(intent);
        }
    }
}
