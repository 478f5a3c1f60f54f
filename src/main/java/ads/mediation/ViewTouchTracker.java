/*
 * Process-wide tracker that places transparent overlay views on view groups and forwards copies of
 * touch events to a thread pool. ensureOverlay decides whether a group needs an overlay, then adds
 * it at once or defers the work to the main thread. addOverlay builds the overlay, gives it a
 * fixed ID and records it in a weak map. clearOverlays detaches every recorded overlay and
 * unregisters the lifecycle listener that registerListener installed. The listener and the overlay
 * map are shared state guarded by the instance lock.
 */
package ads.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.Iterator;
import java.util.WeakHashMap;

public final class ViewTouchTracker {
    /**
     * Created lazily by getInstance under the class lock.
     */
    public static ViewTouchTracker instance;
    public static final String tag = StringFog.decrypt("", "");
    public OverlayLifecycleCallbacks listener;
    /**
     * Overlays are weak keys with placeholder values. An overlay no longer referenced elsewhere
     * drops out of the map without clearOverlays.
     */
    public final WeakHashMap overlays = new WeakHashMap();
    /**
     * Starts as a TouchState built from four -1 values and is read through the synchronized
     * getState.
     */
    public TouchState state = new TouchState(-1, -1, -1L, -1L);

    public static synchronized ViewTouchTracker getInstance() {
        ViewTouchTracker viewTouchTracker;
        synchronized (ViewTouchTracker.class) {
            if (instance == null) {
                instance = new ViewTouchTracker();
            }
            viewTouchTracker = instance;
        }
        return viewTouchTracker;
    }

    public static void dispatchEvent(ViewTouchTracker viewTouchTracker, MotionEvent motionEvent) {
        try {
            // MotionEvent.obtain copies the event because the platform may reuse the original
            // after dispatch returns. The copy is handled on a pool thread.
            ThreadPool.post(new DispatchEventRunnable(viewTouchTracker, MotionEvent.obtain(motionEvent)));
        } catch (Throwable error) {
            ErrorReporter.logError(tag, StringFog.decrypt("", ""), error, false);
        }
    }

    public static void ensureOverlay(ViewTouchTracker viewTouchTracker, ViewGroup viewGroup, OverlayOptions overlayOptions) {
        boolean inExpectedState;
        // A null group is ignored.
        if (viewGroup != null) {
            try {
                // An empty group skips the scan and can still receive an overlay.
                if (viewGroup.getChildCount() != 0) {
                    // A group holding only text views gets no overlay.
                    int i = 0;
                    while (true) {
                        if (i >= viewGroup.getChildCount()) {
                            return;
                        }
                        if (!(viewGroup.getChildAt(i) instanceof TextView)) {
                            break;
                        }
                        i++;
                    }
                }
            } catch (Throwable error) {
                // A failure during the scan is logged, and the method carries on as if an overlay
                // were needed.
                DebugLogger.log(tag, tag, StringFog.decrypt("", ""), error, null, false);
            }
            Activity activity = ActivityFinder.findActivity(viewGroup);
            ActivityTracker activityTracker = ActivityTracker.getInstance();
            synchronized (activityTracker) {
                // Compares the tracker's state for this activity with ActivityState.state, under
                // the tracker's lock.
                inExpectedState = ActivityState.state == activityTracker.getStateFor(activity);
            }
            if (inExpectedState) {
                // findViewById also searches descendants, so an overlay with this ID anywhere in
                // the group prevents a second one.
                if (viewGroup.findViewById(160766228) != null) {
                    return;
                }
                viewTouchTracker.addOverlay(viewGroup, overlayOptions);
            } else if (ActivityTracker.getInstance().isActive(activity)) {
                // When the state differs but the activity is active, the work is posted to the
                // main thread with a callback instead of being done now.
                new Handler(Looper.getMainLooper()).post(new OverlayRunnable(viewTouchTracker, viewGroup, new OverlayCallback(viewTouchTracker), overlayOptions));
            }
        }
    }

    public final synchronized void clearOverlays() {
        OverlayLifecycleCallbacks overlayLifecycleCallbacks = this.listener;
        // With no registered listener this does nothing, even if overlays are recorded.
        if (overlayLifecycleCallbacks != null) {
            Iterator it = this.overlays.keySet().iterator();
            while (it.hasNext()) {
                ViewGroup viewGroup = (ViewGroup) ((View) it.next());
                ViewParent parent = viewGroup.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(viewGroup);
                }
            }
            // The map is cleared after the overlays are detached, so none stays tracked.
            this.overlays.clear();
            LifecycleRegistry.getInstance().unregister(overlayLifecycleCallbacks);
            this.listener = null;
        }
    }

    public final synchronized void registerListener() {
        // Registers at most one listener until clearOverlays sets the field back to null.
        if (this.listener == null) {
            this.listener = new OverlayLifecycleCallbacks(this);
            LifecycleRegistry.getInstance().register(this.listener);
        }
    }

    public final synchronized TouchState getState() {
        return this.state;
    }

    public final void addOverlay(ViewGroup viewGroup, OverlayOptions overlayOptions) {
        OverlayView overlayView = new OverlayView(this, viewGroup.getContext());
        // Alpha 0 makes the overlay fully transparent.
        overlayView.setAlpha(0.0f);
        synchronized (this) {
            // Recorded under the lock that clearOverlays also holds.
            this.overlays.put(overlayView, new Object());
        }
        // ensureOverlay looks for this same ID to avoid duplicates.
        overlayView.setId(160766228);
        // Attachment is posted to the main thread, so the overlay is recorded and given its ID
        // before it joins the hierarchy.
        new Handler(Looper.getMainLooper()).post(new AddOverlayRunnable(viewGroup, overlayView, overlayOptions));
    }
}
