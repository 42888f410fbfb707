/*
 * Three phases, declared in this order, that PhaseListener reports on.
 */
package app.ads2;

/** The phases of an ad load. */
public enum LoadPhase {
    SERVER_TRANSACTION,
    PRELOADED_LOADER,
    RENDERER
}
