// Stand-in for the Zendesk support SDK's Configuration: what a screen is given. show() starts the
// screen as an activity that carries its configurations under EXTRA.
package zendesk.configurations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public interface Configuration extends Serializable {

    String EXTRA = "zendesk.configurations";

    static void show(Context context, Class<? extends Activity> screen, Configuration... configs) {
        context.startActivity(new Intent(context, screen).putExtra(EXTRA, new ArrayList<>(Arrays.asList(configs))));
    }
}
