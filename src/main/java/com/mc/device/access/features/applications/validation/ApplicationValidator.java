package com.mc.device.access.features.applications.validation;

import com.mc.common.ApplicationType;
import com.mc.common.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * Base class for all Application validators.  Derived
 * classes are to define specific meta-data useful to
 * a specific application type as well as validating
 * application files for that application type.
 * 
 */
public abstract class ApplicationValidator {
    /**
     * This is 104,857,600 bytes (100 MB). The product fits in an int before it is widened to long.
     */
    private static final long MAX_APP_SIZE = 100 * 1024 * 1024;
    protected final ApplicationType m_applicationType;
    
    /**
     * Every validator must name a non-null type, because the factory looks validators up by this
     * value.
     */
    protected ApplicationValidator(ApplicationType applicationType) {
        if(applicationType == null) {
            throw new IllegalArgumentException("No application type specified");
        }
        m_applicationType = applicationType;
    }
    
    /**
     * Returns the type of application this validator
     * validates.
     * 
     * @return <code>ApplicationType</code> 
     */
    public ApplicationType getValidatedType() {
        return m_applicationType;
    }
    
    /**
     * Determines whether this application supports uploading 
     * its files in a complex form (multi-folder).
     * 
     * @return boolean allowing of folders
     */
    public boolean allowFolders() {
        return false;
    }
    
    /**
     * Checks the files against the upper limit of the size of the
     * application it supports.  Default size is 100 megs.
     * @param files <code>Collection</code> that holds the files from app
     * 
     * @return boolean with true, if the application size are OK
     */
    public boolean isUnderSizeLimit(Collection<File> files) {
    	// A file whose canonical path cannot be resolved adds nothing to the total. The limit is
    	// inclusive: exactly MAX_APP_SIZE passes.
    	long filesSize = 0;
    	for (File f : files) {
        	try {
				filesSize += FileUtil.getPathSize(f.getCanonicalPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        return filesSize <= MAX_APP_SIZE;
    }
    
    /**
     * Returns the minimum number of acceptable files to
     * upload for the application.
     * 
     * @return int minimum number of files
     */
    public abstract int getMinumumFileCount();
    
    /**
     * Returns the file types that are acceptable for the application.
     * 
     * @return <code>Collection</code> of accepted files types
     */
    public abstract Collection<FileFilter> getAcceptedFileTypes();
    
    /**
     * Validates the list of files based on the rules
     * as defined by the specific <code>ApplicationValidator</code>.
     * 
     * @param files <code>Collection<File></code> to validate. This collection can
     * contain directories.
     * @return String of the error message.  Returns null
     * if the files are valid.
     */
    public abstract String validate(Collection<File> files, String mainFileWithPath);
    
    /**
     * Verifies whether file extensions are supported.
     * 
     * @param fileExtensions <code>List</code> of extensions to verify
     * @return boolean value
     */
    public boolean supportsExtensions(List<String> fileExtensions) {
        // Returns true only if the list is non-empty and every extension, lowercased, is
        // supported. An empty list gives false.
        boolean result = false;
        
        for (String fileExtension : fileExtensions) {
            // make sure the extension is lower case.
            if(!supportedFileExtensions().contains(fileExtension.toLowerCase())) {
                result = false;
                break;
            }
            
            result = true;
        }
        
        return result;
    }
    
    /**
     * Returns the file's name up to its first dot, or the whole name when it has no dot.
     */
    protected static String baseName(File file) {
        int dot = file.getName().indexOf(".");
        return dot < 0 ? file.getName() : file.getName().substring(0, dot);
    }
    
    /**
     * Returns all the valid file extensions
     * supported by the application
     * 
     * @return <code>Set</code> of <code>String</code> values
     */
    protected abstract Set<String> supportedFileExtensions();
}
