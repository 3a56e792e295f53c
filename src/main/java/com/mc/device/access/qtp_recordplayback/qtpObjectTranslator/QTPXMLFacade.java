package com.mc.device.access.qtp_recordplayback.qtpObjectTranslator;

import com.mc.common.Log;
import com.mc.device.access.qtp_recordplayback.ui.common.features.project_information.QTPExecuteActionCommandTranslator;
import com.mc.device.access.qtp_recordplayback.ui.common.features.project_information.QTPExecuteTestcaseCommandTranslator;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds the translator of a QTP object and method: the one registered translator whose object type
 * is the object's (the innermost object of the description) and that supports the method.
 */
public class QTPXMLFacade
{
	private static final QTPXMLFacade s_instance = new QTPXMLFacade();

	/** The translators, in the order they are tried. */
	private static final List<Class<? extends IQTPXMLTranslator>> s_translatorClasses = Collections.unmodifiableList(
			Arrays.<Class<? extends IQTPXMLTranslator>> asList(
					// device methods
					SendKeysCommandTranslator.class, TouchCommandTranslator.class, QTPLaunchAppTranslator.class,
					QTPCloseAppTranslator.class, QTPOpenBrowserTranslator.class, QTPCloseBrowserTranslator.class,
					QTPLock.class, QTPUnlock.class, QTPIsAvailable.class, QTPTakeSnapshot.class,
					QTPUploadAppCommandTranslator.class, QTPHardwareOrientationCommandTranslator.class,
					// objects in the device
					Gesture.class, WaitImage.class, QTPKDAImageExists.class, FindAndTouchImageTranslator.class,
					WaitText.class, QTPKDATextExists.class, FindAndTouchTextTranslator.class,
					QTPExtractTextCommandTranslator.class, QTPClickTextTranslator.class, QTPEnterTextTranslator.class,
					QTPObjectExtractTextTranslator.class, QTPPickDataTranslator.class,
					QTPKDAObjectExists.class, QTPObjectWaitCommandTranslator.class, QTPObjectTranslator.class,
					// web objects
					QTPWebElementTranslator.class, QTPWebEditTranslator.class, QTPWebLink.class,
					// project objects
					QTPExecuteActionCommandTranslator.class, QTPExecuteTestcaseCommandTranslator.class,
					QTPProjectCommandTranslator.class));

	private QTPXMLFacade()
	{
	}

	public static QTPXMLFacade getInstance()
	{
		return s_instance;
	}

	/**
	 * @return a new, empty translator of the class
	 * @throws QTPXMLFacadeException when the class is not a registered translator or can't be made
	 */
	public <T extends IQTPXMLTranslator> T getTranslator(Class<T> translatorClass) throws QTPXMLFacadeException
	{
		if (!s_translatorClasses.contains(translatorClass))
		{
			throw new QTPXMLFacadeException("Not a QTP translator: " + translatorClass); // No i18n
		}
		return translatorClass.cast(create(translatorClass));
	}

	/**
	 * @param objectXml the object description
	 * @param commandXml the method call on it
	 * @return a translator that has read both, or null when no translator handles them
	 */
	public IQTPXMLTranslator getTranslator(String objectXml, String commandXml) throws QTPXMLFacadeException
	{
		String objectType = innermostObjectType(objectXml);
		String command = commandName(commandXml);
		if (objectType == null || command == null)
		{
			Log.error(QTPXMLFacade.class, "Cannot read QTP object or command"); // No i18n
			return null;
		}
		for (Class<? extends IQTPXMLTranslator> translatorClass : s_translatorClasses)
		{
			IQTPXMLTranslator translator = create(translatorClass);
			if (objectType.equalsIgnoreCase(translator.getQTPObjectType()) && translator.isSupportedCommand(command))
			{
				translator.convertToDataNode(objectXml, commandXml);
				return translator;
			}
		}
		Log.error(QTPXMLFacade.class, "No QTP translator for " + objectType + "." + command); // No i18n
		return null;
	}

	private static IQTPXMLTranslator create(Class<? extends IQTPXMLTranslator> translatorClass) throws QTPXMLFacadeException
	{
		try
		{
			Constructor<? extends IQTPXMLTranslator> constructor = translatorClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			throw new QTPXMLFacadeException("Cannot make " + translatorClass.getSimpleName(), e); // No i18n
		}
	}

	/** @return the Type of the last (innermost) object of the description, or null. */
	private static String innermostObjectType(String objectXml)
	{
		Document document = QTPDAHelper.parse(objectXml);
		if (document == null)
		{
			return null;
		}
		NodeList objects = document.getElementsByTagName(QTPXmlHelper.ELEMENT_TAG);
		for (int i = objects.getLength() - 1; i >= 0; i--)
		{
			Element object = (Element) objects.item(i);
			String type = object.hasAttribute("Type") ? object.getAttribute("Type") : object.getAttribute("type");
			if (!type.isEmpty())
			{
				return type;
			}
		}
		return null;
	}

	/** @return the name of the method call, or null. */
	private static String commandName(String commandXml)
	{
		Document document = QTPDAHelper.parse(commandXml);
		if (document == null)
		{
			return null;
		}
		NodeList commands = document.getElementsByTagName(QTPXmlHelper.COMMAND_TAG);
		if (commands.getLength() == 0)
		{
			return null;
		}
		Element command = (Element) commands.item(0);
		String name = command.hasAttribute("name") ? command.getAttribute("name") : command.getAttribute("Name");
		return name.isEmpty() ? null : name;
	}
}
