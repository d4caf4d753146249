// Stand-in for the Zendesk support SDK's help-centre screen: show() starts it with its configurations.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;

import zendesk.configurations.Configuration;

public class HelpCenterActivity extends Activity {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public void show(Context context, Configuration... configs) {
            Configuration.show(context, HelpCenterActivity.class, configs);
        }
    }
}
