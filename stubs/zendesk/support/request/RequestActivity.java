// Stand-in for the Zendesk support SDK's request form: only its configuration builder is used.
package zendesk.support.request;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zendesk.configurations.Configuration;

/**
 * Unlike the SDK's screen, which shows a request form, this activity has an empty body and shows
 * nothing.
 */
public class RequestActivity extends Activity {

    public static Builder builder() {
        return new Builder();
    }

    public static class RequestConfiguration implements Configuration {
        public final String subject;
        public final List<File> files;

        RequestConfiguration(String subject, List<File> files) {
            this.subject = subject;
            this.files = files;
        }
    }

    public static class Builder {
        private String subject;
        private final List<File> files = new ArrayList<>();

        public Builder withRequestSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder withFiles(File... files) {
            this.files.addAll(Arrays.asList(files));
            return this;
        }

        public Configuration config() {
            return new RequestConfiguration(subject, files);
        }
    }
}
