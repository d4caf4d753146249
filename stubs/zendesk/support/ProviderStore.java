// Stand-in for the Zendesk support SDK's provider store.
package zendesk.support;

public class ProviderStore {

    private final RequestProvider requestProvider = new RequestProvider();

    public RequestProvider requestProvider() {
        return requestProvider;
    }
}
