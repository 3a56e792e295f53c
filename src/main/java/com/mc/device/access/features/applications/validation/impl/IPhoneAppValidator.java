/*
 * Validates an iPhone selection of exactly one file whose name ends in .ipa, ignoring case. It
 * also supplies the matching chooser filter and extension set. validate returns null when the file
 * passes, and otherwise the message for the failed count or extension check.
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

public class IPhoneAppValidator extends ApplicationValidator {

	public IPhoneAppValidator() {
		super(ApplicationType.IPHONE);
	}

	@Override
	public int getMinumumFileCount() {
		return 1;
	}
	
	@Override
	public String validate(Collection<File> files, String name) {
		// An empty collection also fails here, before iterator().next() could be reached.
		if ( files.size() != 1 ) {
			return "Only one ZIP or IPA file required";
		}
		File theZip = files.iterator().next();
		// The name is lowercased first, so App.IPA passes.
		if ( ! theZip.getName().toLowerCase().endsWith(".ipa") ) {
			return "ZIP or IPA file not selected";
		}
		return null;
	}

	@Override
	public Collection<FileFilter> getAcceptedFileTypes() {
		return Arrays.asList((FileFilter) new SimpleFileFilter(new String[] {"ipa"}, "Compressed iPhone Applications (*.ipa)"));
	}
	
	@Override
	protected Set<String> supportedFileExtensions() {
		Set<String> supportedExtensions = new HashSet<String>();
		supportedExtensions.add("ipa");
		return supportedExtensions;
	}
}
