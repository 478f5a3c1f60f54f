/*
 * Invokable that installs a video content listener on a content controller. List element 0 is the
 * controller and element 1 the listener. It returns null, and the scope argument is unused.
 */
package ads.mediation;

import com.fyber.inneractive.sdk.external.InneractiveContentController;
import com.fyber.inneractive.sdk.external.VideoContentListener;

import java.util.ArrayList;

public final class EventsListenerSetter implements Invokable {
    public final InneractiveHolder owner;

    public EventsListenerSetter(InneractiveHolder holder) {
        owner = holder;
    }

    @Override
    public final Object invoke(ArrayList list, Scope scope) {
        InneractiveHolder inneractiveHolder = owner;
        InneractiveContentController inneractiveContentController = (InneractiveContentController) list.get(0);
        VideoContentListener videoContentListener = (VideoContentListener) list.get(1);
        // Both casts come before this null check, so a wrong element type fails with
        // ClassCastException before a null holder fails with NullPointerException.
        inneractiveHolder.getClass();
        inneractiveContentController.setEventsListener(videoContentListener);
        return null;
    }
}
