/*
 * Stand-in for the Facebook SDK's ShareLinkContent (see share.widget.ShareDialog): a link to share with
 * its description. The stand-in dialog never shares, so nothing reads them and they are not kept.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private ShareLinkContent() {
    }

    public static final class Builder {
        public Builder setContentUrl(Uri contentUrl) {
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent();
        }
    }
}
