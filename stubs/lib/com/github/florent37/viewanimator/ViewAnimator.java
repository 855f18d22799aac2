// Stand-in for florent37's ViewAnimator (com.github.florent37:viewanimator 1.1.0), which was
// published on jcenter only; no registry reachable from this build serves it (its forks are on
// JitPack only). Written from the app's call sites, with only the members the app uses, over
// ObjectAnimator/AnimatorSet.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the animations described by one or more {@link AnimationBuilder}s together, e.g.
 * {@code ViewAnimator.animate(view).alpha(0, 1).duration(800).start()}. The duration and the
 * listeners are shared by every builder of the chain ({@link AnimationBuilder#andAnimate}).
 */
public class ViewAnimator {

    private static final long DEFAULT_DURATION = 300;

    private final List<AnimationBuilder> builders = new ArrayList<>();
    private long duration = DEFAULT_DURATION;
    private AnimationListener.Start startListener;
    private AnimationListener.Stop stopListener;

    /** Starts a chain that animates {@code views} (null entries are ignored). */
    public static AnimationBuilder animate(View... views) {
        return new ViewAnimator().addAnimationBuilder(views);
    }

    AnimationBuilder addAnimationBuilder(View... views) {
        AnimationBuilder builder = new AnimationBuilder(this, views);
        builders.add(builder);
        return builder;
    }

    ViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    ViewAnimator setStartListener(AnimationListener.Start startListener) {
        this.startListener = startListener;
        return this;
    }

    ViewAnimator setStopListener(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    /** Builds every builder's animators (from the views' current sizes) and plays them together. */
    public ViewAnimator start() {
        List<Animator> animators = new ArrayList<>();
        for (AnimationBuilder builder : builders) {
            animators.addAll(builder.createAnimators());
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) startListener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) stopListener.onStop();
            }
        });
        set.start();
        return this;
    }
}
