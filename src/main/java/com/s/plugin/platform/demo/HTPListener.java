/*
 * Callback whose onClickCompleted runs when the floating window is tapped.
 */
package com.s.plugin.platform.demo;

public abstract class HTPListener {

	public abstract void onClickCompleted();
}
