/*
 * The list reference is final, while its contents change. The ArrayList itself has no
 * synchronization.
 */
package app.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of a controller's events for images of type T; edited under its own lock.
 */
public final class ForwardingListener<T> {
    public final List<Object> listeners = new ArrayList<>();
}
