/*
 * Declares one no-argument callback, setHome, for implementing classes to fill in.
 */
package com.brarero.jianpinhui.interfacepackage;

public interface SetHomeInterface {
	public void  setHome();
}
