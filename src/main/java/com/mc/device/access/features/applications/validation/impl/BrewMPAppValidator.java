/*
 * Validates a BREW MP selection of exactly one file whose name ends in .brewmp, ignoring case, and
 * contains the entered application name. The checks run in order: count, then extension, then
 * name. The first failure's message is returned, and null means the file passed.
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

public class BrewMPAppValidator extends ApplicationValidator {

	public BrewMPAppValidator() {
		super(ApplicationType.BREWMP);
	}

	@Override
	public int getMinumumFileCount() {
		return 1;
	}
	
	@Override
	public String validate(Collection<File> files, String name) {
		if ( files.size() != 1 ) {
			return "The application should contain only one BREW MP archive file.  ie Application1.brewmp";
		}
		String fileName = files.iterator().next().getName();
		if ( ! fileName.toLowerCase().endsWith(".brewmp") ) {
			return "No BREW MP file selected";
		}
		// This is a case-sensitive substring test, not equality. With the name App, MyApp1.brewmp
		// passes but myapp.brewmp does not, because the name is not lowercased here.
		if ( (!fileName.contains(name)) ) {
			return "The specified BREW MP archive file must contain the specified application name.";
		}
		return null;
	}

	@Override
	public Collection<FileFilter> getAcceptedFileTypes() {
		return Arrays.asList((FileFilter) new SimpleFileFilter(new String[] {"brewmp"}, "BREW MP applications (*.brewmp)"));
	}
	
	@Override
	protected Set<String> supportedFileExtensions() {
		Set<String> supportedExtensions = new HashSet<String>();
		supportedExtensions.add("brewmp");
		return supportedExtensions;
	}
	
}
