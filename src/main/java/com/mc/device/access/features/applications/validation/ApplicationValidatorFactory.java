package com.mc.device.access.features.applications.validation;

import com.mc.common.ApplicationType;
import com.mc.device.access.features.applications.validation.impl.AndroidAPKAppValidator;
import com.mc.device.access.features.applications.validation.impl.BlackberryJ2MEValidator;
import com.mc.device.access.features.applications.validation.impl.BrewMPAppValidator;
import com.mc.device.access.features.applications.validation.impl.FLASHAppValidator;
import com.mc.device.access.features.applications.validation.impl.IPhoneAppValidator;
import com.mc.device.access.features.applications.validation.impl.J2MEAppValidator;
import com.mc.device.access.features.applications.validation.impl.UnknownAppValidator;
import com.mc.device.access.features.applications.validation.impl.WinPhone7Validator;
import com.mc.device.access.features.applications.validation.impl.WinPhone8Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory class for providing <code>ApplicationValidator</code> instances
 * 
 */
public class ApplicationValidatorFactory {
    /**
     * Each validator is a single shared instance returned to every caller, so validators should
     * not hold per-call state.
     */
    private static final List<ApplicationValidator> s_validators=
        new ArrayList<ApplicationValidator>();
    
    static {
        // Initialize the list of all validators
        s_validators.add(new J2MEAppValidator());
        s_validators.add(new BlackberryJ2MEValidator());
        s_validators.add(new FLASHAppValidator());
        s_validators.add(new IPhoneAppValidator());
        s_validators.add(new AndroidAPKAppValidator());
        s_validators.add(new UnknownAppValidator());
        s_validators.add(new WinPhone7Validator());
        s_validators.add(new BrewMPAppValidator());
        s_validators.add(new WinPhone8Validator());
    }
    
    /**
     * Get an Application validator based on the specific
     * application type.
     * 
     * @param appType <code>ApplicationType</code> to get validator for
     * @return <code>ApplicationValidator</code> with a validator for this app type
     */
    public static ApplicationValidator getValidator(ApplicationType appType) {
        if(appType == null) {
            throw new IllegalArgumentException("No app type specified");
        }
        
        // Returns the first validator registered for the type. A type with no registered validator
        // throws.
        for (ApplicationValidator validator : s_validators) {
            if(validator.getValidatedType() == appType) {
                return validator;
            }
        }
        
        throw new IllegalArgumentException("Unknown application type: " + appType);
    }
    
    /**
     * Returns an application type based on the file extensions specified.
     * 
     * @param fileExtensions <code>List</code> that holds all the files extensions
     * @return <code>ApplicationType</code> based on the file extensions
     */
    public static ApplicationType getApplicationType(List<String> fileExtensions) {
        // An empty list would match no validator, because supportsExtensions returns false for it.
        // It is therefore rejected here with a clearer message.
        if(fileExtensions == null || fileExtensions.size() == 0) {
            throw new IllegalArgumentException("No file extension type specified");
        }
        
        for (ApplicationValidator validator : s_validators) {
            // A validator matches only if it accepts every extension in the list. A mixed set that
            // no single validator covers falls through to the error below.
            if (validator.supportsExtensions(fileExtensions)) {
                return validator.getValidatedType();
            }
        }
        
        // Joins the extensions with commas for the error message. For example, ["a", "b"] gives
        // "a,b".
        String extensions = "";
        for (String fileExtension : fileExtensions) {
            if (extensions != "") {
                extensions += ",";
            }
            extensions += fileExtension;
        }
        
        throw new IllegalArgumentException("Unknown file extensions: " + extensions);
    }
}
