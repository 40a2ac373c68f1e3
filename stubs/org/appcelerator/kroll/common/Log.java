// Stand-in for the Titanium runtime's Log, which no registry here serves: only the member
// AssetCryptImpl calls, writing to standard error.
package org.appcelerator.kroll.common;

public class Log
{
	public static void e(String tag, String msg, Throwable t)
	{
		System.err.println(tag + ": " + msg);
		t.printStackTrace();
	}
}
