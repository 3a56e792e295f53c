/*
 * Validates a Blackberry J2ME selection: each file must match the entered name, and the set must
 * include at least one .cod file and one .jar file. validate returns null on success and otherwise
 * the message of the first check that fails. A name mismatch returns from inside the loop, before
 * the .cod and .jar presence checks run.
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

public class BlackberryJ2MEValidator extends ApplicationValidator {

	public BlackberryJ2MEValidator() {
		super(ApplicationType.BLACKBERRY_J2ME);
	}
	
	@Override
	public int getMinumumFileCount() {
		return 2;
	}
	
	@Override
	public String validate(Collection<File> files, String name) {
		boolean hasJar = false;
		boolean hasCod = false;
		for(File file : files){
			// These suffix tests are case-sensitive, so APP.JAR does not set hasJar.
			if (file.getName().endsWith(".jar")) {
				hasJar = true;
			} 
			if (file.getName().endsWith(".cod")) {
				hasCod = true;
			}
			// every file's base name (up to the first dot) must match the entered name
			if (!baseName(file).equals(name)){
				return "Files Name and Name entered must be same";
			}
		}
		// The .cod check comes first, so a selection missing both types reports the .cod message.
		if ( ! hasCod ) {
			return "Blackberry application descriptor (.COD file) is missing";
		}
		if ( ! hasJar ) {
			return "Application should contain at least one JAR file";
		}
		return null;
	}

	@Override
	public Collection<FileFilter> getAcceptedFileTypes() {
		return Arrays.asList((FileFilter) new SimpleFileFilter(new String[] {"jar", "jad", "cod"}, "Blackberry J2ME files"));
	}
	
	@Override
	protected Set<String> supportedFileExtensions() {
		Set<String> supportedExtensions = new HashSet<String>();
		supportedExtensions.add("jar");
		supportedExtensions.add("jad");
		supportedExtensions.add("cod");
		return supportedExtensions;
	}
}
