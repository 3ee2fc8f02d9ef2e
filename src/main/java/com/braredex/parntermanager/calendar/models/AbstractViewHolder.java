package com.braredex.parntermanager.calendar.models;

// SKELETON: to be written
public abstract class AbstractViewHolder {
	protected abstract void onAnimate(float animatedValue);

	public abstract void onFinish(boolean doAction);
}
