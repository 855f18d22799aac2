// Stand-in for florent37's ViewAnimator (com.github.florent37:viewanimator 1.1.0), which was
// published on jcenter only; no registry reachable from this build serves it (its forks are on
// JitPack only). Written from the app's call sites, with only the members the app uses, over
// ObjectAnimator/AnimatorSet.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the animations of some views inside a {@link ViewAnimator} chain. Property methods
 * take target values: one value animates from the current value to it, several values are
 * key frames. Animators are built when {@link #start()} is called, so slides use the views'
 * sizes at that moment.
 */
public class AnimationBuilder {

    /** Makes the animators for one view at start time. */
    private interface AnimatorFactory {
        List<Animator> create(View view);
    }

    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<AnimatorFactory> factories = new ArrayList<>();

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views == null ? new View[0] : views;
    }

    // ----- properties

    /** Animates {@link View#setAlpha}. */
    public AnimationBuilder alpha(float... values) {
        return property(View.ALPHA, values);
    }

    /** Animates {@link View#setRotation} (degrees). */
    public AnimationBuilder rotation(float... values) {
        return property(View.ROTATION, values);
    }

    private AnimationBuilder property(final Property<View, Float> property, final float... values) {
        factories.add(new AnimatorFactory() {
            @Override
            public List<Animator> create(View view) {
                List<Animator> list = new ArrayList<>();
                list.add(ObjectAnimator.ofFloat(view, property, values.clone()));
                return list;
            }
        });
        return this;
    }

    // ----- ready-made effects

    /** A short wobble around the view's centre, ending where it started (e.g. on a cart icon). */
    public AnimationBuilder wave() {
        factories.add(new AnimatorFactory() {
            @Override
            public List<Animator> create(View view) {
                float r = view.getRotation();
                float s = view.getScaleX();
                List<Animator> list = new ArrayList<>();
                list.add(ObjectAnimator.ofFloat(view, View.ROTATION,
                        r, r + 12f, r - 12f, r + 8f, r - 8f, r + 4f, r - 4f, r));
                list.add(ObjectAnimator.ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, s, s * 1.15f, s),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, view.getScaleY(), view.getScaleY() * 1.15f, view.getScaleY())));
                return list;
            }
        });
        return this;
    }

    /** The view slides in from above its place (by its own height) while fading in. */
    public AnimationBuilder slideTop() {
        return slide(-1f);
    }

    /** The view slides in from below its place (by its own height) while fading in. */
    public AnimationBuilder slideBottom() {
        return slide(1f);
    }

    private AnimationBuilder slide(final float direction) {
        factories.add(new AnimatorFactory() {
            @Override
            public List<Animator> create(View view) {
                float distance = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
                List<Animator> list = new ArrayList<>();
                list.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, direction * distance, 0f));
                list.add(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
                return list;
            }
        });
        return this;
    }

    // ----- chain-wide settings, shared with the ViewAnimator

    /** Duration of the whole chain, in milliseconds. */
    public AnimationBuilder duration(long duration) {
        viewAnimator.setDuration(duration);
        return this;
    }

    /** Called when the chain starts. */
    public AnimationBuilder onStart(AnimationListener.Start startListener) {
        viewAnimator.setStartListener(startListener);
        return this;
    }

    /** Called when the chain ends. */
    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        viewAnimator.setStopListener(stopListener);
        return this;
    }

    /** Continues the chain with other views, animated together with these. */
    public AnimationBuilder andAnimate(View... views) {
        return viewAnimator.addAnimationBuilder(views);
    }

    /** Starts the whole chain. */
    public ViewAnimator start() {
        return viewAnimator.start();
    }

    List<Animator> createAnimators() {
        List<Animator> animators = new ArrayList<>();
        for (View view : views) {
            if (view == null) continue;
            for (AnimatorFactory factory : factories) {
                animators.addAll(factory.create(view));
            }
        }
        return animators;
    }
}
