/*
 * Disabled listener that marks its host inactive when notified.
 */
package ads.mediation;

public final class DisabledCallback implements DisabledListener {
    public final Host owner;

    public DisabledCallback(Host host) {
        owner = host;
    }

    @Override
    public final void onDisabled() {
        owner.setActive(false);
    }
}
