// Stand-in for the Zendesk support SDK's Identity.
package zendesk.core;

public interface Identity {
}
