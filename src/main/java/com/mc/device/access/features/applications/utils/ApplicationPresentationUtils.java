/*
 * Builds an HTML summary of an application for display and formats the file sizes, dates and type
 * names used in it. The three createApplicationDescription overloads all end in the three-argument
 * form. That form adds the name, type, version, optional signing flags and creation date. It then
 * adds a download link when a device is given and a file list with the total size when a context
 * is given. calculateSize and toFriendlyFileSize are public so that other code can reuse the same
 * size figures and formatting.
 */
package com.mc.device.access.features.applications.utils;

import com.mc.common.ApplicationType;
import com.mc.common.Config;
import com.mc.common.resource.Messages;
import com.mc.common.util.DateUtils;
import com.mc.common.util.MyAppsURLHelper;
import com.mc.common.util.product.StaticCustomerModel;
import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ApplicationDescriptor;
import com.mc.netobjects.ApplicationFileDescriptor;
import com.mc.studio.utils.StudioCommonUtils;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Date;

import org.eclipse.osgi.util.NLS;

/**
 * Utility class for dealing with application presentation.
 * 
 */
public class ApplicationPresentationUtils {
    /**
     * Creates a rich HTML document that can be used to
     * describe an application.
     * 
     * @param application <code>ApplicationDescriptor</code> containing info
     * @return String HTML of the application description
     */
    public static String createApplicationDescription(ApplicationDescriptor application) {
        // With no device and no context, the result holds only the name, type, version, flags and
        // date, with no download link and no file section.
        return createApplicationDescription(application, null, null);
    }
    
    /**
     * Creates a rich HTML document that can be used to
     * describe an application.
     * 
     * @param application <code>ApplicationDescriptor</code> containing info
     * @param context <code>DeviceAccessContext</code> to use
     * @return String HTML of the application description
     */
    public static String createApplicationDescription(ApplicationDescriptor application,
            DeviceAccessContext context) {
        // The device is null here, so no download link is added, but a non-null context still
        // produces the size and file list section.
        return createApplicationDescription(application, null, context);
    }
    
    /**
     * Signing options are shown when any one of three checks passes: the isTCE check, the TCD
     * customer check, or the config key uploadApplication.showOptions being exactly "true". An
     * absent key defaults to "false".
     */
    private static boolean showAdvancedPanel() {
        return StudioCommonUtils.isTCE() || StaticCustomerModel.isTCDCustomer()
               || Config.get("uploadApplication.showOptions", "false").equals("true");
    }
    
    /**
     * Creates a rich HTML document that can be used to
     * describe an application.
     * 
     * @param application <code>ApplicationDescriptor</code> containing info
     * @param device <code>DeviceModel</code> to build the download link for, may be null
     * @param context <code>DeviceAccessContext</code> to use
     * @return String HTML of the application description
     */
    public static String createApplicationDescription(ApplicationDescriptor application,
            DeviceModel device, DeviceAccessContext context) {
        // A null device skips the download link and a null context skips the file section. A
        // non-null device with a null context fails when the session token is read.
        if(application == null) {
            throw new IllegalArgumentException("No application specified");
        }
        
        StringBuffer details = new StringBuffer("<html>");
        
        details.append("<h3 style=\"padding-left: 5px;\">")
        .append(application.getApplicationName())
        .append("</h3>");
        
        details.append("<div style=\"padding: 0px 0px 1px 10px\"><b>")
        .append(Messages.MSG_COMPONENT_TYPE_3 + ": ").append("</b>");
        String appString = application.getApplicationType();
        // toFriendlyType throws IllegalArgumentException for any type it has no label for, so an
        // unmapped type string aborts the whole description.
        details.append(toFriendlyType(ApplicationType.valueOfString(appString)));
        details.append("</div>");
        
        details.append("<div style=\"padding: 0px 0px 1px 10px\"><b>")
        .append(Messages.MSG_COMPONENT_VERSION_2 + ": ").append("</b>");
        
        // BREW MP versions pack the class ID and the version into one string separated by ';'. For
        // example, "ABC;1.2" shows version 1.2 and class ID ABC. A string with no ';' makes
        // tokens[1] throw ArrayIndexOutOfBoundsException.
        if(ApplicationType.valueOfString(appString) == ApplicationType.BREWMP) {
            String[] tokens = application.getApplicationVersion().split(";");
            details.append(tokens[1]);
            details.append("</div>");
            
            details.append("<div style=\"padding: 0px 0px 1px 10px\"><b>")
            .append("Class ID: ").append("</b>");
            details.append(tokens[0]);
            details.append("</div>");
        }
        else {
            details.append(application.getApplicationVersion());
            details.append("</div>");
        }
        
        if(showAdvancedPanel()) {
	        if(ApplicationType.valueOfString(appString) == ApplicationType.IPHONE ||
	            ApplicationType.valueOfString(appString) == ApplicationType.ANDROID_APK) {
	            // TCD customers still reach this block through showAdvancedPanel but never see the
	            // Sign & Enable row, only the iPhone Sign row.
	            if(!StaticCustomerModel.isTCDCustomer()) {
	                details.append("<div style=\"padding: 0px 0px 1px 10px\"><b>")
	                .append("Sign & Enable Application: ").append("</b>");
	                if (application.getEnable() == true) {
	                    details.append(Messages.MSG_COMPONENT_YES_2);
	                }
	                else {
	                    details.append(Messages.MSG_COMPONENT_NO_2);
	                }
	                details.append("</div>");
	            }
	            if(ApplicationType.valueOfString(appString) == ApplicationType.IPHONE) {
	            	details.append("<div style=\"padding: 0px 0px 1px 10px\"><b>")
	            	.append("Sign Application: ").append("</b>");
	            	if (application.getSign() == true) {
	            		details.append(Messages.MSG_COMPONENT_YES_2);
	            	}
	            	else {
	            		details.append(Messages.MSG_COMPONENT_NO_2);
	            	}
	            	details.append("</div>");
	            }
	        }
    	}
        details.append("<div style=\"padding: 0px 0px 1px 10px\"><b>")
        .append("Created on: ").append("</b>");
        details.append(toFriendlyDate(application.getCreatedAt()));
        details.append("</div>");
        
        if(device != null) {
            // Reading the session ID dereferences context, so callers that pass a device must also
            // pass a context.
            String sessionToken = context.getDataAccess().getDataNetwork().getSessionID();
            
            details.append("<div style=\"padding: 0px 0px 1px 10px\"><b>")
            .append("Download link: ").append("</b><br>");
            details.append(MyAppsURLHelper.buildMyAppsURL(device.getDeviceID(), application.getApplicationID(), sessionToken));
            details.append("</div>");
        }
        
        if (context != null) {
            Collection<ApplicationFileDescriptor> files =
                context.getApplicationManager().getApplicationsFiles(application);
            
            // A null or empty file collection gives the "no files" message instead of a Size row
            // of 0 bytes.
            if(files != null && files.size() > 0) {
                details.append("<div style=\"padding: 0px 0px 1px 10px\"><b>")
                .append("Size: ").append("</b>");
                details.append(toFriendlyFileSize(calculateSize(files)));
                details.append("</div>");
                details.append("<div style=\"padding: 0px 0px 1px 10px\"><b>")
                .append(Messages.MSG_COMPONENT_FILES + ": ").append("</b>");
                details.append("</div>");
                for (ApplicationFileDescriptor file : files) {
                    // The file name and extension are joined with a dot as they are stored and are
                    // not HTML-escaped.
                    details.append("<div  style=\"padding: 0px 0px 1px 15px\">")
                    .append(file.getFileName() + "." + file.getFileExtention());
                    details.append(" (")
                    .append(toFriendlyFileSize(file.getFileSize()))
                    .append(")</div>");
                }
            }
            else {
                details.append("<div style=\"padding: 0px 0px 1px 10px\"><b>&nbsp;&nbsp;")
                .append("This application does not have any files")
                .append("</b></div>");
            }
        }
        
        details.append("</html>");
        return details.toString();
    }
    
    /**
     * Returns the size of an application in bytes.
     * 
     * @param application <code>ApplicationDescriptor</code>
     * @return long file size in bytes
     */
    public static long calculateSize(ApplicationDescriptor application,
            DeviceAccessContext context) {
        // The context must be non-null. A null or empty file collection gives 0.
        Collection<ApplicationFileDescriptor> files =
            context.getApplicationManager().getApplicationsFiles(application);
        
        if(files != null && files.size() > 0) {
            return ApplicationPresentationUtils.calculateSize(files);
        }
        return 0;
    }
    
    /**
     * Tries to get the application size by looking
     * through all the files
     * 
     * @param files <code>Collection</code> file set
     * @return long file size in bytes
     */
    public static long calculateSize(Collection<ApplicationFileDescriptor> files) {
        // The sum is taken from each descriptor's stored size, not from files on disk.
        long result = 0;
        for (ApplicationFileDescriptor file : files) {
            result += file.getFileSize();
        }
        
        return result;
    }
    
    /**
     * Scales the byte count down by 1024 until it is below 1024 or the largest unit is reached. It
     * keeps at most one decimal place.
     */
    public static String toFriendlyFileSize(long fileSize) {
        double s = fileSize;
        String[] format = { "{0} bytes", "{0} KB", "{0} MB", "{0} GB", "{0} TB", "{0} PB", "{0} EB", "{0} ZB", "{0} YB" };
        
        int i = 0;
        // The loop stops at index 8 (YB), so even very large sizes still get a unit. A negative
        // size never enters the loop and is shown in bytes.
        while(i < format.length - 1 && s >= 1024) {
            // The expression equals s / 1024. For example, 1536 becomes 1.5 and formats as "1.5
            // KB", and 1048576 goes through two steps to 1, shown as "1 MB".
            s = (100 * s / 1024) / 100.0;
            i++;
        }
        
        return NLS.bind(format[i], new DecimalFormat("#.#").format(s));
    }
    
    private static Object toFriendlyDate(long createdAt) {
        return DateUtils.getDate(new Date(createdAt));
    }
    
    /**
     * Uses the same labels as ApplicationTypeRenderer. A null type, or any type not listed,
     * throws.
     */
    private static String toFriendlyType(ApplicationType type) {
        if(type == ApplicationType.J2ME) {
            return "J2ME";
        }
        if(type == ApplicationType.BLACKBERRY_J2ME) {
            return "Blackberry J2ME";
        }
        if(type == ApplicationType.BREW) {
            return "Brew";
        }
        if(type == ApplicationType.ANDROID_APK) {
            return "Android APK";
        }
        if(type == ApplicationType.IPHONE) {
            return "iPhone";
        }
        if(type == ApplicationType.WINPHONE7) {
            return "Windows Phone 7";
        }
        if(type == ApplicationType.UNKNOWN) {
            return "Other";
        }
        if(type == ApplicationType.BREWMP) {
        	return "BREW MP";
        }
        if(type == ApplicationType.WINPHONE8) {
        	return "Windows Phone 8";
        }
        throw new IllegalArgumentException("Unknown application type: " + type);
    }
}
