/*
 * Gives each of the four Animator.AnimatorListener callbacks an empty body, so a subclass
 * overrides only the events it needs, as ActivityTransition does with the end of its fade.
 */
package cn.m4399.ad.support.transition;

import android.animation.Animator;

/**
 * An animator listener to override only what is needed.
 */
public abstract class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
