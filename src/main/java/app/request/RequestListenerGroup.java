/*
 * Pairs a timing listener with an origin listener so the two travel as one value. The constructor
 * does not check either argument for null.
 */
package app.request;

import app.imageloader.OriginRequestListener;
import app.perf.RequestPerfListener;

/**
 * The request listeners registered together on a pipeline controller.
 */
public final class RequestListenerGroup {
    public final RequestPerfListener perfListener;
    public final OriginRequestListener originListener;

    public RequestListenerGroup(RequestPerfListener perfListener, OriginRequestListener originListener) {
        this.perfListener = perfListener;
        this.originListener = originListener;
    }
}
