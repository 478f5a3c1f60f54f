/*
 * Holds a fixed reference to a host; it has no behaviour.
 */
package ads.mediation;

public final class ReferenceHolder {
    public final Host owner;

    public ReferenceHolder(Host host) {
        owner = host;
    }
}
