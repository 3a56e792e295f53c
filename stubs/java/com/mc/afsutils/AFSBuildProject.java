// Replacement of outside code: compiles the Java files of a test project.
package com.mc.afsutils;

import com.mc.afsclient.AFSException;
import com.mc.afsclient.AFSProject;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class AFSBuildProject
{
	/**
	 * Compiles every Java file of the project against this program's class path.
	 *
	 * @param outputFolder where the classes go; null for the project's "bin" folder
	 * @param errors where compiler messages go; null for the standard error
	 * @throws AFSException when there is no compiler or the code does not compile
	 */
	public static void compileProject(AFSProject project, File outputFolder, Writer errors) throws AFSException
	{
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		if (compiler == null)
		{
			throw new AFSException("No Java compiler available");
		}
		File output = outputFolder != null ? outputFolder : new File(project.getFolder(), "bin");
		List<String> arguments = new ArrayList<String>();
		arguments.add("-proc:none");
		arguments.add("-nowarn");
		arguments.add("-cp");
		arguments.add(classPath());
		arguments.add("-d");
		arguments.add(output.getAbsolutePath());
		try (Stream<Path> files = Files.walk(project.getFolder().toPath()))
		{
			files.filter(path -> path.toString().endsWith(".java") && !path.startsWith(output.toPath())).forEach(path -> arguments.add(path.toString()));
		}
		catch (IOException e)
		{
			throw new AFSException("Unable to list the files of " + project.getProjectName(), e);
		}
		if (arguments.size() == 6)
		{
			return;
		}
		output.mkdirs();
		OutputStream messages = errors == null ? System.err : new OutputStream()
		{
			private final PrintWriter m_writer = new PrintWriter(errors, true);

			@Override
			public void write(int b)
			{
				m_writer.write(b);
			}
		};
		if (compiler.run(null, messages, messages, arguments.toArray(new String[arguments.size()])) != 0)
		{
			throw new AFSException("Project " + project.getProjectName() + " does not compile");
		}
	}

	/**
	 * This program's class path: the system's, and that of each class loader above this class (a
	 * launcher such as Maven's exec:java loads the program in a class loader of its own).
	 */
	private static String classPath()
	{
		Set<String> entries = new LinkedHashSet<String>(Arrays.asList(System.getProperty("java.class.path").split(File.pathSeparator)));
		for (ClassLoader loader = AFSBuildProject.class.getClassLoader(); loader != null; loader = loader.getParent())
		{
			if (loader instanceof URLClassLoader)
			{
				for (URL url : ((URLClassLoader) loader).getURLs())
				{
					try
					{
						entries.add(new File(url.toURI()).getPath());
					}
					catch (URISyntaxException | IllegalArgumentException e)
					{
						// not a local file: javac can't read it
					}
				}
			}
		}
		return String.join(File.pathSeparator, entries);
	}
}
