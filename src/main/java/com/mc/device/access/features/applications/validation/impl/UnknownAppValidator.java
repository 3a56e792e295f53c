/*
 * Handles the unknown application type by accepting any selection. validate always returns null,
 * the chooser offers a single filter that accepts every file, and the supported extension set is
 * empty. The minimum file count of one is the only constraint stated here.
 */
package com.mc.device.access.features.applications.validation.impl;

import com.mc.common.ApplicationType;
import com.mc.device.access.features.applications.validation.ApplicationValidator;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

public class UnknownAppValidator extends ApplicationValidator {

	public UnknownAppValidator() {
		super(ApplicationType.UNKNOWN);
	}
	
	@Override
	public int getMinumumFileCount() {
		return 1;
	}

	@Override
	public String validate(Collection<File> files, String name) {
		return null;
	}

	@Override
	public Collection<FileFilter> getAcceptedFileTypes() {
		
		final FileFilter ALL_FILES = new FileFilter() {
			@Override
			public String getDescription() {
				return "All files";
			}
			@Override
			public boolean accept(File f) {
				return true;
			}
		};
		
		return Arrays.asList(ALL_FILES);
	}
	
	@Override
	protected Set<String> supportedFileExtensions() {
		// The set is returned empty rather than null, and a new set is built on each call.
		Set<String> supportedExtensions = new HashSet<String>();
		return supportedExtensions;
	}
	
}
