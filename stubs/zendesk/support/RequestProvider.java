// Stand-in for the Zendesk support SDK's request provider: it answers from the updates that it
// holds for this device's requests (request id to count of unread comments), with no server behind.
package zendesk.support;

import android.util.Log;

import com.zendesk.service.ZendeskCallback;

import java.util.HashMap;
import java.util.Map;

public class RequestProvider {

    private final Map<String, Integer> updates = new HashMap<>();

    /**
     * Calls back at once, where the SDK waits on its server.
     */
    public void getUpdatesForDevice(ZendeskCallback<RequestUpdates> callback) {
        Log.d("Zendesk", "updates for device: " + updates);
        callback.onSuccess(new RequestUpdates(new HashMap<>(updates)));
    }
}
