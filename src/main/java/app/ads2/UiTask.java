/*
 * Runnable that performs one action on target chosen by kind; kind 1, set by the PendingCallback
 * constructor, does nothing, and any kind outside 0 to 4 treats target as an AnalyticsDispatcher.
 */
package app.ads2;

public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;

    public UiTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public UiTask(PendingCallback callback) {
        this.kind = 1;
        this.target = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ScheduledAction) this.target).perform();
                return;
            case 1:
                break;
            case 2:
                ((VideoEventSink) this.target).dispatch("firstFrameRendered");
                break;
            case 3:
                ((AdWebView) this.target).destroy();
                return;
            case 4:
                ((CallbackTarget) this.target).invoke();
                return;
            default:
                {
                    AnalyticsDispatcher dispatcher = (AnalyticsDispatcher) this.target;
                    EventTime eventTime = dispatcher.currentEventTime();
                    // sendEvent runs before release, so the event is sent before the listeners are
                    // released.
                    dispatcher.sendEvent(eventTime, 1028, new PlayerEventAction(eventTime, 14));
                    dispatcher.listeners.release();
                    return;
                }
        }
    }
}
