/*
 * Invokable that stores list element 0, read as a String, into the initializer's value field. It
 * returns the stored value, so one call both sets and echoes it.
 */
package ads.mediation;

import java.util.ArrayList;

public final class ValueSetter implements Invokable {
    public final Initializer owner;

    public ValueSetter(Initializer initializer) {
        owner = initializer;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        Initializer initializer = owner;
        initializer.getClass();
        initializer.value = (String) ArgumentHelper.getArgument(list, 0, String.class);
        // Reads the field back after writing it.
        return owner.value;
    }
}
