/*
 * Validates a J2ME selection: each file must match the entered name, and the set must include a
 * .jad descriptor and at least one .jar file. validate returns null on success and otherwise the
 * first failed check's message. A name mismatch returns from inside the loop, before the presence
 * checks run.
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

public class J2MEAppValidator extends ApplicationValidator {

	public J2MEAppValidator() {
		super(ApplicationType.J2ME);
	}

	@Override
	public int getMinumumFileCount() {
		return 2;
	}
	
	@Override
	public String validate(Collection<File> files, String name) {
		boolean hasJar = false;
		boolean hasJad = false;
		for(File file : files){
			// These suffix tests are case-sensitive. Files with other extensions are allowed as
			// long as their names match.
			if (file.getName().endsWith(".jar")) {
				hasJar = true;
			} 
			if (file.getName().endsWith(".jad")) {
				hasJad = true;
			}
			// every file's base name (up to the first dot) must match the entered name
			if (!baseName(file).equals(name)){
				return "Files Name and Name entered must be same";
			}
		}
		// A selection missing both a .jad and a .jar reports the .jad message, because that check
		// comes first.
		if ( ! hasJad ) {
			return "J2ME application descriptor (.JAD file) is missing";
		}
		if ( ! hasJar ) {
			return "Application should contain at least one JAR file";
		}
		return null;
	}

	@Override
	public Collection<FileFilter> getAcceptedFileTypes() {
		return Arrays.asList((FileFilter) new SimpleFileFilter(new String[] {"jar", "jad"}, "J2ME application files"));
	}
	
	@Override
	protected Set<String> supportedFileExtensions() {
		Set<String> supportedExtensions = new HashSet<String>();
		supportedExtensions.add("jar");
		supportedExtensions.add("jad");
		return supportedExtensions;
	}
}
