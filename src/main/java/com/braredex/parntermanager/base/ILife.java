/*
 * Two-method contract for objects that must be set up and torn down.
 */
package com.braredex.parntermanager.base;

/**
 * 初始化与反初始化
 */
public interface ILife {
	void init();
	void unInit();
}
