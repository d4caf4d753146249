// Stand-in for the Zendesk support SDK's Support: set up on an initialised Zendesk, it gives the
// providers.
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    private ProviderStore providerStore;

    public void init(Zendesk zendesk) {
        if (!zendesk.isInitialized())
            throw new IllegalStateException("Zendesk is not initialised");
        providerStore = new ProviderStore();
    }

    /** Null until init. */
    public ProviderStore provider() {
        return providerStore;
    }
}
