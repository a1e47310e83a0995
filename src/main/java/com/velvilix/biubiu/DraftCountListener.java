package com.velvilix.biubiu;

/**
 * Callback that TimedTask invokes after its wrapped work has run.
 */
public interface DraftCountListener {

    void onComplete();
}
