/*
 * Checks AssetCryptImpl through the runtime's interface: known paths give strings of fixed
 * lengths, and a path it does not map gives null.
 */
package hu.renneno.windspotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.appcelerator.kroll.util.KrollAssetHelper;
import org.junit.Test;

public class AssetCryptImplTest
{
	@Test
	public void readAssetServesMappedRangesAndNullForUnknownPaths()
	{
		KrollAssetHelper.AssetCrypt assetCrypt = new AssetCryptImpl();
		// These expected lengths depend on the ranges AssetCryptImpl maps for each path, so they
		// must change whenever those ranges change.
		assertEquals(1536, assetCrypt.readAsset("app.js").length());
		assertEquals(5312, assetCrypt.readAsset("winds.js").length());
		assertNull(assetCrypt.readAsset("nope.js"));
	}
}
