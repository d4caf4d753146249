// Stand-in for the Zendesk support SDK's article screen: only its configuration builder is used.
package zendesk.support.guide;

import android.app.Activity;

import zendesk.configurations.Configuration;

/**
 * Unlike the SDK's screen, which displays a help-centre article, this activity has an empty body.
 */
public class ViewArticleActivity extends Activity {

    public static Builder builder() {
        return new Builder();
    }

    public static class ArticleConfiguration implements Configuration {
        public final boolean contactUsButtonVisible;

        ArticleConfiguration(boolean contactUsButtonVisible) {
            this.contactUsButtonVisible = contactUsButtonVisible;
        }
    }

    public static class Builder {
        private boolean contactUsButtonVisible = true;

        public Builder withContactUsButtonVisible(boolean visible) {
            contactUsButtonVisible = visible;
            return this;
        }

        public Configuration config() {
            return new ArticleConfiguration(contactUsButtonVisible);
        }
    }
}
