// Stand-in for the Titanium runtime's KrollAssetHelper, which no registry here serves: only the
// interface AssetCryptImpl implements.
package org.appcelerator.kroll.util;

public class KrollAssetHelper
{
	public interface AssetCrypt
	{
		String readAsset(String path);
	}
}
