package com.dravivik.infection;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Windows helpers of {@link InfectionUtil.InstanceUpdate}: Windows does not let a
 * process replace a jar it has open, so the replacement runs in a script that
 * retries until the launcher has exited.
 */
final class InfectionUtilWin32 {
	
	private InfectionUtilWin32() {
	}
	
	/**
	 * Returns whether the operating system is Windows.
	 */
	static boolean isWindows() {
		String os = System.getProperty("os.name");
		return (os != null) && os.toLowerCase().startsWith("windows");
	}
	
	/**
	 * Starts a script that moves the new file over the target as soon as the
	 * target is no longer locked, and then deletes itself.
	 * 
	 * @param newFile The file holding the new content
	 * @param targetFile The file to replace
	 */
	static void replaceAfterExit(File newFile, File targetFile) throws Exception {
		File script = File.createTempFile("infection-update", ".cmd");
		PrintWriter out = new PrintWriter(new FileWriter(script));
		try {
			out.println("@echo off");
			out.println(":retry");
			out.println("timeout /t 1 /nobreak >nul");
			out.println("move /Y \""+newFile.getAbsolutePath()+"\" \""+targetFile.getAbsolutePath()+"\" >nul 2>&1");
			out.println("if errorlevel 1 goto retry");
			out.println("del \"%~f0\"");
		} finally {
			out.close();
		}
		Runtime.getRuntime().exec(new String[]{"cmd", "/c", "start", "/min", "\"\"", script.getAbsolutePath()});
	}
}
