/*
 * Declares the two hooks a calendar part implements. onAnimate is protected, so only subclasses or
 * this package can drive it, while onFinish is public.
 */
package com.braredex.parntermanager.calendar.models;

/**
 * A part of the calendar that follows the collapse between month and week:
 * onAnimate gets the progress (0..1), onFinish tells whether the change was done.
 */
public abstract class AbstractViewHolder {
	protected abstract void onAnimate(float animatedValue);

	public abstract void onFinish(boolean doAction);
}
