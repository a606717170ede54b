// Stand-in for Facebook's AppInviteContent (com.facebook.share.model) and its Builder.
package com.facebook.share.model;

/**
 * Has no getters such as the SDK's getApplinkUrl; its fields show only in toString.
 */
public final class AppInviteContent {
    private final String appLinkUrl;
    private final String previewImageUrl;

    private AppInviteContent(Builder builder) {
        appLinkUrl = builder.appLinkUrl;
        previewImageUrl = builder.previewImageUrl;
    }

    @Override
    public String toString() {
        return "AppInviteContent{link=" + appLinkUrl + ", image=" + previewImageUrl + "}";
    }

    public static final class Builder {
        private String appLinkUrl;
        private String previewImageUrl;

        public Builder setApplinkUrl(String appLinkUrl) {
            this.appLinkUrl = appLinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
