/*
 * Java contract for an account entry: its name plus the foreground and background flags, each read
 * and written through its own getter and setter.
 */
package com.solnonia.vtlib.model;

import com.solnonia.hos.model.IModel;

/**
 * An account logged in on this device (its name is the login email). At most one account is the
 * foreground account, the one the screens show, and at most one the background account, the one
 * the services record for.
 */
public interface IVtAccount extends IModel {

	String getAccountName();

	boolean isForegroundAccount();

	void setForegroundAccount(boolean foregroundAccount);

	boolean isBackgroundAccount();

	void setBackgroundAccount(boolean backgroundAccount);
}
