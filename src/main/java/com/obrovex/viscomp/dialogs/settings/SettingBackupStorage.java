package com.obrovex.viscomp.dialogs.settings;

import com.obrovex.engbook.forpublic.AlBitmap;

import java.io.ByteArrayOutputStream;

/**
 * Settings as they were when the settings dialog opened, for its Cancel: the serialized options
 * and the two profiles' background pictures, which are not serialized with them.
 */
public class SettingBackupStorage {
	public ByteArrayOutputStream outBackupBA = null;
	public AlBitmap outBackupBA_background_0 = null;
	public AlBitmap outBackupBA_backgroundTexture_0 = null;
	public AlBitmap outBackupBA_background_1 = null;
	public AlBitmap outBackupBA_backgroundTexture_1 = null;

	public void clear() {
		outBackupBA = null;
		outBackupBA_background_0 = null;
		outBackupBA_backgroundTexture_0 = null;
		outBackupBA_background_1 = null;
		outBackupBA_backgroundTexture_1 = null;
	}
}
