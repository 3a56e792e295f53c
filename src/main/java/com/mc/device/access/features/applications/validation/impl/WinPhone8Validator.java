/*
 * Reuses the Windows Phone 7 checks under the WINPHONE8 type. It changes only the chooser filter,
 * which also lists appxbundle and appx files. validate and supportedFileExtensions are inherited
 * unchanged.
 */
package com.mc.device.access.features.applications.validation.impl;

import com.mc.common.ApplicationType;
import com.mc.common.util.file.SimpleFileFilter;

import java.util.Arrays;
import java.util.Collection;

import javax.swing.filechooser.FileFilter;

public class WinPhone8Validator extends WinPhone7Validator {

	public WinPhone8Validator() {
		super(ApplicationType.WINPHONE8);
	}

	@Override
	public Collection<FileFilter> getAcceptedFileTypes() {
		return Arrays.asList((FileFilter) new SimpleFileFilter(new String[] {"xap", "appxbundle","appx"}, "Windows Phone 8 file"));
	}
	
	
}
