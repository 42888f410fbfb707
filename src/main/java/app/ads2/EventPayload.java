package app.ads2;

/** An event handed to listeners. */
public class EventPayload {
}
