/*
 * Validates a multi-file application registered under the BREW application type. Each file must
 * match the entered name, and the set must include .mod, .mif and .sig files. Folders may be
 * selected. The chooser offers a filter for mif, mod, sig and bar files plus a catch-all filter.
 * validate returns null on success and otherwise the first failed check's message.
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

public class FLASHAppValidator extends ApplicationValidator {

	public FLASHAppValidator() {
		super(ApplicationType.BREW);
	}

	@Override
	public int getMinumumFileCount() {
		return 2;
	}
	
	@Override
	public boolean allowFolders() {
		return true;
	}
	
	@Override
	public String validate(Collection<File> files, String name) {
		boolean hasMif = false;
		boolean hasMod = false;
		boolean hasSig = false;
		for(File file : files){
			// These suffix tests are case-sensitive. Files with other extensions are allowed as
			// long as their names match.
			if (file.getName().endsWith(".mif")) {
				hasMif = true;
			} 
			if (file.getName().endsWith(".mod")) {
				hasMod = true;
			} 
			if (file.getName().endsWith(".sig")) {
				hasSig = true;
			} 
			// every file's base name (up to the first dot) must match the entered name
			if (!baseName(file).equals(name)){
				return "Files Name and Name entered must be same";
			}
		}
		// Presence checks run in the order mod, mif, sig, so a set holding only App.sig reports
		// the .MOD message.
		if ( ! hasMod ) {
			return "Brew application (.MOD file) is missing";
		}
		if ( ! hasMif ) {
			return "Brew application (.MIF file) is missing";
		}
		if ( ! hasSig ) {
			return "Brew application (.SIG file) is missing";
		}
		return null;
	}

	@Override
	public Collection<FileFilter> getAcceptedFileTypes() {
		
		// This filter accepts every file and gives the chooser an unrestricted second option. A
		// new instance is built on each call.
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
		
		return Arrays.asList((FileFilter) new SimpleFileFilter(new String[] {"mif", "mod", "sig", "bar"}, "Brew application files"), ALL_FILES);
	}
	
	@Override
	protected Set<String> supportedFileExtensions() {
		Set<String> supportedExtensions = new HashSet<String>();
		supportedExtensions.add("mif");
		supportedExtensions.add("mod");
		supportedExtensions.add("sig");
		supportedExtensions.add("bar");
		return supportedExtensions;
	}
}
