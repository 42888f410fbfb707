/*
 * Every phase callback names its LoadPhase; failures also carry the Throwable, and onUpdate passes
 * plain text.
 */
package app.ads2;

/** Hears the phases of an ad load. */
public interface PhaseListener {
    void onPhaseStarted(LoadPhase phase, String detail);

    void onPhaseCompleted(LoadPhase phase, String reason);

    void onUpdate(String str);

    void onPhaseFailed(LoadPhase phase, String detail, Throwable reason);
}
