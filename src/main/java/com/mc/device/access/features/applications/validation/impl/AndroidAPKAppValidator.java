/*
 * Checks that a selection for an Android package is exactly one file whose name ends in .apk,
 * ignoring case. It also supplies the chooser filter and the extension set for that type. validate
 * returns null when the selection passes, and otherwise a message for the first check that failed.
 */
package com.mc.device.access.features.applications.validation.impl;

import com.mc.common.ApplicationType;
import com.mc.common.util.file.SimpleFileFilter;
import com.mc.device.access.features.applications.validation.ApplicationValidator;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * A validator for android APK files.
 */
public class AndroidAPKAppValidator extends ApplicationValidator {

	public AndroidAPKAppValidator() {
		super(ApplicationType.ANDROID_APK);
	}

	@Override
	public int getMinumumFileCount() {
		return 1;
	}
	
	@Override
	public String validate(Collection<File> files, String name) {
		// The count check runs before the extension check, so two APK files, or none, fail here
		// with the count message.
		if (files.size() != 1) {
			return "Only one APK file required";
		}
		File theApk = files.iterator().next();
		// The name is lowercased first, so App.APK passes.
		if (!theApk.getName().toLowerCase().endsWith(".apk")) {
			return "APK file not selected";
		}
		return null;
	}

	@Override
	public Collection<FileFilter> getAcceptedFileTypes() {
		return Arrays.asList((FileFilter) new SimpleFileFilter(new String[] {"apk"}, "Android Applications (*.apk)"));
	}
	
	@Override
	protected Set<String> supportedFileExtensions() {
		Set<String> supportedExtensions = new HashSet<String>();
		supportedExtensions.add("apk");
		return supportedExtensions;
	}
	
}
