// Stand-in for Facebook's ShareLinkContent (com.facebook.share.model) and its Builder.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Lacks the SDK's getters such as getQuote; its fields show only in toString.
 */
public final class ShareLinkContent {
    private final String quote;
    private final Uri link;

    private ShareLinkContent(Builder builder) {
        quote = builder.quote;
        link = builder.link;
    }

    @Override
    public String toString() {
        return "ShareLinkContent{quote=" + quote + ", link=" + link + "}";
    }

    public static final class Builder {
        private String quote;
        private Uri link;

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setContentUrl(Uri link) {
            this.link = link;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
