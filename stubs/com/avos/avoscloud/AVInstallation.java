// Stand-in for the LeanCloud push installation (com.avos.avoscloud.AVInstallation): this device's
// installation, kept in memory; saving it only records that it was saved.
package com.avos.avoscloud;

import java.util.UUID;

public class AVInstallation {

	private static final AVInstallation current = new AVInstallation();

	final String installationId = UUID.randomUUID().toString();
	boolean saved;

	public static AVInstallation getCurrentInstallation() {
		return current;
	}

	public void saveInBackground() {
		saved = true;
	}
}
