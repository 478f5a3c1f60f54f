/*
 * Abstract Task subtype with no members of its own; AdLoadTask extends it.
 */
package ads.mediation;

public abstract class BaseTask extends Task {
}
