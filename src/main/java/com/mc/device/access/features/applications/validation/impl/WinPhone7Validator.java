/*
 * Validates a Windows Phone 7 selection of exactly one file whose name ends in .xap, ignoring
 * case. It also supplies the matching chooser filter and extension set. The protected constructor
 * lets a subclass keep this validation while registering a different application type.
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

public class WinPhone7Validator extends ApplicationValidator {

	/**
	 * Lets subclasses reuse validate, getMinumumFileCount and supportedFileExtensions under their
	 * own application type.
	 */
	protected WinPhone7Validator(ApplicationType applicationType) {
		super(applicationType);
	}

	public WinPhone7Validator() {
		super(ApplicationType.WINPHONE7);
	}

	@Override
	public int getMinumumFileCount() {
		return 1;
	}
	
	@Override
	public Collection<FileFilter> getAcceptedFileTypes() {
		return Arrays.asList((FileFilter) new SimpleFileFilter(new String[] {"xap"}, "Windows Phone 7 file"));
	}
	
	@Override
	public String validate(Collection<File> files, String name) {
		// The count check runs first, so an empty collection never reaches iterator().next().
		if ( files.size() != 1 ) {
			return "Only one XAP file required";
		}
		File xap = files.iterator().next();
		// The name is lowercased first, so App.XAP passes.
		if ( ! xap.getName().toLowerCase().endsWith(".xap") ) {
			return "XAP file not selected";
		}
		return null;
	}

	@Override
	protected Set<String> supportedFileExtensions() {
		Set<String> supportedExtensions = new HashSet<String>();
		supportedExtensions.add("xap");
		return supportedExtensions;
	}
	
}
