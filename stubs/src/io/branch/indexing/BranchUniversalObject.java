package io.branch.indexing;

import android.content.Context;
import android.net.Uri;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.util.Map;

/**
 * Stand-in for Branch's content object (Branch's link service needs Branch's servers). A link is
 * made here as a long link: the canonical identifier, which must be an absolute URL, with the
 * title, description, channel, control parameters and custom metadata as query parameters.
 */
public class BranchUniversalObject {

    public enum CONTENT_INDEX_MODE {PUBLIC, PRIVATE}

    private String canonicalIdentifier;
    private String title;
    private String description;
    private ContentMetadata metadata = new ContentMetadata();

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE mode) {
        return this;
    }

    public BranchUniversalObject setLocalIndexMode(CONTENT_INDEX_MODE mode) {
        return this;
    }

    public BranchUniversalObject setContentMetadata(ContentMetadata metadata) {
        this.metadata = metadata;
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Calls back at once: with the link, or with an error when the identifier is not an absolute
     * URL.
     */
    public void generateShortUrl(Context context, LinkProperties linkProperties, Branch.BranchLinkCreateListener callback) {
        Uri base = canonicalIdentifier == null ? null : Uri.parse(canonicalIdentifier);
        if (base == null || base.getScheme() == null || base.getHost() == null) {
            callback.onLinkCreate(null, new BranchError("Invalid canonical identifier: " + canonicalIdentifier));
            return;
        }
        Uri.Builder link = base.buildUpon();
        appendIfSet(link, "$og_title", title);
        appendIfSet(link, "$og_description", description);
        appendIfSet(link, "channel", linkProperties.getChannel());
        for (Map.Entry<String, String> entry : linkProperties.getControlParams().entrySet()) {
            appendIfSet(link, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : metadata.getCustomMetadata().entrySet()) {
            appendIfSet(link, entry.getKey(), entry.getValue());
        }
        callback.onLinkCreate(link.build().toString(), null);
    }

    private static void appendIfSet(Uri.Builder link, String key, String value) {
        if (value != null) {
            link.appendQueryParameter(key, value);
        }
    }
}
