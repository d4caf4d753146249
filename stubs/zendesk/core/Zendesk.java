// Stand-in for the Zendesk support SDK's Zendesk: holds the account it was set up with and the
// user's identity; it reaches no server.
package zendesk.core;

import android.content.Context;

public enum Zendesk {
    INSTANCE;

    private String url;
    private Identity identity;

    /**
     * Keeps url only, where the SDK uses appId and clientKey too.
     */
    public void init(Context context, String url, String appId, String clientKey) {
        this.url = url;
    }

    public boolean isInitialized() {
        return url != null;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }
}
