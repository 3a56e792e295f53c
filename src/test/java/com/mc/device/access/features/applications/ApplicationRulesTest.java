/*
 * Tests the rules under the application jobs, without the tabs. The first test maps lists of file
 * extensions to application types, and expects an IllegalArgumentException for a mixed list or an
 * empty one. The second checks each validator's messages, where null means the files pass. The
 * third uploads a temporary application for an acquired device, then waits for both its library
 * entry and its folder to vanish once the device is released.
 */
package com.mc.device.access.features.applications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mc.api.device.DeviceApplicationManager;
import com.mc.common.ApplicationType;
import com.mc.device.access.TestStudio;
import com.mc.device.access.features.applications.validation.ApplicationValidator;
import com.mc.device.access.features.applications.validation.ApplicationValidatorFactory;
import com.mc.device.access.models.DeviceModel;
import com.mc.netobjects.ApplicationDescriptor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the application jobs rest on: which type a set of files makes, what each validator
 * asks of the files, and that a temporary application leaves the library when its device is
 * released.
 */
class ApplicationRulesTest
{
	@TempDir
	Path m_folder;

	@Test
	void theFileExtensionsDecideTheApplicationType()
	{
		// "jar" with "jad" gives J2ME; in the next line "COD" with "jar" gives BlackBerry, so
		// letter case is ignored and a cod file decides the type.
		assertEquals(ApplicationType.J2ME, ApplicationValidatorFactory.getApplicationType(Arrays.asList("jar", "jad")));
		assertEquals(ApplicationType.BLACKBERRY_J2ME, ApplicationValidatorFactory.getApplicationType(Arrays.asList("COD", "jar")));
		assertEquals(ApplicationType.ANDROID_APK, ApplicationValidatorFactory.getApplicationType(Arrays.asList("apk")));
		assertEquals(ApplicationType.BREW, ApplicationValidatorFactory.getApplicationType(Arrays.asList("mod", "mif", "sig")));
		IllegalArgumentException mixed = assertThrows(IllegalArgumentException.class,
				() -> ApplicationValidatorFactory.getApplicationType(Arrays.asList("apk", "jar")));
		// The message lists the extensions joined by commas, in the order given.
		assertEquals("Unknown file extensions: apk,jar", mixed.getMessage());
		assertThrows(IllegalArgumentException.class, () -> ApplicationValidatorFactory.getApplicationType(Collections.<String>emptyList()));
	}

	@Test
	void eachValidatorChecksTheFilesOfItsType()
	{
		ApplicationValidator blackBerry = ApplicationValidatorFactory.getValidator(ApplicationType.BLACKBERRY_J2ME);
		// Null means valid: both file names must equal the entered name Chat, so Talk.cod fails.
		assertNull(blackBerry.validate(Arrays.asList(new File("Chat.jar"), new File("Chat.cod")), "Chat"));
		assertEquals("Files Name and Name entered must be same", blackBerry.validate(Arrays.asList(new File("Chat.jar"), new File("Talk.cod")), "Chat"));
		assertEquals("Blackberry application descriptor (.COD file) is missing", blackBerry.validate(Arrays.asList(new File("Chat.jar")), "Chat"));

		ApplicationValidator brew = ApplicationValidatorFactory.getValidator(ApplicationType.BREW);
		// A mod and a mif file without a sig file bring up the .SIG message.
		assertEquals("Brew application (.SIG file) is missing", brew.validate(Arrays.asList(new File("Snake.mod"), new File("Snake.mif")), "Snake"));
		assertTrue(brew.allowFolders());

		ApplicationValidator android = ApplicationValidatorFactory.getValidator(ApplicationType.ANDROID_APK);
		assertEquals("Only one APK file required", android.validate(Arrays.asList(new File("a.apk"), new File("b.apk")), "a"));
		// Without any .apk among the files, the Android validator reports that no APK was
		// selected.
		assertEquals("APK file not selected", android.validate(Arrays.asList(new File("a.zip")), "a"));
		assertFalse(android.supportsExtensions(Collections.<String>emptyList()));
	}

	@Test
	void aTemporaryApplicationLeavesTheLibraryWhenTheDeviceIsReleased() throws Exception
	{
		TestStudio.start();
		ApplicationManager manager = TestStudio.context().getApplicationManager();
		// Loading is started and awaited explicitly, so the library is complete before the upload.
		manager.startLoadingApplications();
		manager.waitUntilApplicationsLoaded();
		File jar = Files.writeString(m_folder.resolve("Once.jar"), "jar").toFile();
		File cod = Files.writeString(m_folder.resolve("Once.cod"), "cod").toFile();
		DeviceModel device = null;
		ApplicationDescriptor once = null;
		try
		{
			device = AppTestSupport.acquire("Bold 9900 (BlackBerry)", 2);
			once = manager.uploadTemporaryApplication(device, "Once", ApplicationType.BLACKBERRY_J2ME, Arrays.asList(jar, cod), "1", false, false);
			assertNotNull(once);
			// The stored files live in a folder named after the application's ID inside the
			// library folder, and this folder must be gone after the release.
			final File folder = new File(DeviceApplicationManager.getLibraryFolder(TestStudio.context().getDataAccess()),
					String.valueOf(once.getApplicationID()));
			assertTrue(folder.isDirectory());
			assertTrue(manager.getApplications().contains(once));

			AppTestSupport.release(device);
			// The lambda needs an effectively final copy of once.
			final ApplicationDescriptor released = once;
			TestStudio.waitFor(() -> !manager.getApplications().contains(released) && !folder.exists());
			// Clearing once after the release keeps finally from removing it a second time; if
			// anything failed earlier, finally removes it.
			once = null;
		}
		finally
		{
			if (once != null)
			{
				manager.removeApplication(once);
			}
			// AppTestSupport.release acts only when this user holds the device, so it also covers
			// the case where the try block already released it.
			AppTestSupport.release(device);
		}
	}
}
