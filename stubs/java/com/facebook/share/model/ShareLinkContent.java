// Stand-in for Facebook's ShareLinkContent (com.facebook.share.model); a_2 is its Builder
// (ProGuard names: e quote, a(Uri) link, a() build).
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final String quote;
    private final Uri link;

    private ShareLinkContent(a_2 builder) {
        quote = builder.quote;
        link = builder.link;
    }

    @Override
    public String toString() {
        return "ShareLinkContent{quote=" + quote + ", link=" + link + "}";
    }

    public static final class a_2 {
        private String quote;
        private Uri link;

        public a_2 e(String quote) {
            this.quote = quote;
            return this;
        }

        public a_2 a(Uri link) {
            this.link = link;
            return this;
        }

        public ShareLinkContent a() {
            return new ShareLinkContent(this);
        }
    }
}
