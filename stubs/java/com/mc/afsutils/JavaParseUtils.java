// Replacement of outside code: reads the class declaration of a Java file of a test project.
package com.mc.afsutils;

import com.mc.afsclient.AFSFile;
import com.mc.api.common.java_parser.JavaCompilationUnit;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class JavaParseUtils
{
	public static String readJavaCode(AFSFile file) throws IOException
	{
		return new String(Files.readAllBytes(file.getFileHandle().toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * @return the file's class declaration, or null when the file is not Java, cannot be read or
	 * has no class
	 */
	public static JavaCompilationUnit parseJavaFile(AFSFile file)
	{
		if (!file.getFileName().endsWith(".java"))
		{
			return null;
		}
		String code;
		try
		{
			code = readJavaCode(file);
		}
		catch (IOException e)
		{
			return null;
		}
		JavaCompilationUnit unit = new JavaCompilationUnit(code);
		return unit.getClassName() == null ? null : unit;
	}
}
