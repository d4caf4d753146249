// Stand-in for the Zendesk support SDK's request-list screen: show() starts it with its configurations.
package zendesk.support.requestlist;

import android.app.Activity;
import android.content.Context;

import zendesk.configurations.Configuration;

public class RequestListActivity extends Activity {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public void show(Context context, Configuration... configs) {
            Configuration.show(context, RequestListActivity.class, configs);
        }
    }
}
