// Stand-in for florent37's ViewAnimator (com.github.florent37:viewanimator 1.1.0), which was
// published on jcenter only; no registry reachable from this build serves it (its forks are on
// JitPack only). Written from the app's call sites, with only the members the app uses.
package com.github.florent37.viewanimator;

/** Callbacks for the start and the end of a {@link ViewAnimator} run. */
public interface AnimationListener {

    /** Called when the animation starts. */
    interface Start {
        void onStart();
    }

    /** Called when the animation ends (also when it is cancelled). */
    interface Stop {
        void onStop();
    }
}
