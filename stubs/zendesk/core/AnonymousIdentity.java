// Stand-in for the Zendesk support SDK's AnonymousIdentity: a user known by a name identifier only.
package zendesk.core;

public class AnonymousIdentity implements Identity {

    private final String nameIdentifier;

    private AnonymousIdentity(String nameIdentifier) {
        this.nameIdentifier = nameIdentifier;
    }

    public static class Builder {
        private String nameIdentifier;

        public Builder withNameIdentifier(String nameIdentifier) {
            this.nameIdentifier = nameIdentifier;
            return this;
        }

        public Identity build() {
            return new AnonymousIdentity(nameIdentifier);
        }
    }
}
