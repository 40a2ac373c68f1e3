/*
 * Runs AssetCryptImpl outside the runtime on the path given as the first argument; with no
 * argument, args[0] throws ArrayIndexOutOfBoundsException.
 */
import hu.renneno.windspotter.AssetCryptImpl;
import org.appcelerator.kroll.util.KrollAssetHelper;

// Does the runtime's part: asks AssetCryptImpl for one asset by path and prints what comes back.
public class ReadAsset
{
	public static void main(String[] args)
	{
		KrollAssetHelper.AssetCrypt assetCrypt = new AssetCryptImpl();
		// When readAsset returns null, print writes the text "null"; no newline is added.
		System.out.print(assetCrypt.readAsset(args[0]));
	}
}
