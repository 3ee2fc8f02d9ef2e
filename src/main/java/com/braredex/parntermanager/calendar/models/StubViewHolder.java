/*
 * AbstractViewHolder subclass whose animate and finish callbacks both do nothing.
 */
package com.braredex.parntermanager.calendar.models;

public class StubViewHolder extends AbstractViewHolder {

	@Override
	protected void onAnimate(float animatedValue) {

	}

	@Override
	public void onFinish(boolean doAction) {
	}

}
