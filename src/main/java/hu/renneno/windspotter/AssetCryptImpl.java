/*
 * Serves bundled app scripts by path from one shared byte block that is built once when the class
 * loads. Two static tables work together: a path-to-Range map and the byte array those ranges
 * index into. readAsset looks up the path, and filterDataInRange hands the whole array plus that
 * offset and length to TiVerify.filterDataInRange through reflection. The byte array must exist
 * before any lookup, which the static initializer guarantees by filling both tables before any
 * instance method can run.
 */
package hu.renneno.windspotter;

import java.lang.reflect.Method;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
	/**
	 * Shared by every lookup and never replaced; each Range indexes into it by byte position.
	 */
	private final static byte[] assetsBytes;
	private final static Map<String, Range> assets;
	static {
		// ISO-8859-1 encodes each char as exactly one byte, so the char positions in the range
		// table line up with byte positions in this array. For example, the 624 chars at 0 become
		// bytes 0 to 623.
		assetsBytes = Charset.forName("ISO-8859-1").encode(initAssetsBytes()).array();
		// Built after the byte array, though the map itself only stores numbers and does not read
		// the array.
		assets = initAssets();
	}

	/**
	 * Ranges are laid end to end, so each offset is the previous offset plus its length:
	 * 0+624=624, 624+304=928, 928+480=1408. The last entry ends at 310064+5312=315376, which is
	 * the buffer size below. Adding an asset means appending at that end and growing the buffer to
	 * match.
	 */
	private static Map<String, Range> initAssets() {
		Map<String, Range> _assets = new HashMap<String, Range>();
		_assets.put("lib/apn.js", new Range(0, 624));
		_assets.put("lib/modules/Confirm.js", new Range(624, 304));
		_assets.put("lib/file.js", new Range(928, 480));
		_assets.put("lib/modules/wall.js", new Range(1408, 4192));
		_assets.put("lib/modules/alertToRefresh.js", new Range(5600, 544));
		_assets.put("lib/tabs/sub/checkin.js", new Range(6144, 5024));
		_assets.put("lib/tabs/component/sharing.js", new Range(11168, 1072));
		_assets.put("lib/tabs/checkinToSpot.js", new Range(12240, 6048));
		_assets.put("lib/image.js", new Range(18288, 1968));
		_assets.put("lib/modules/Contact.js", new Range(20256, 1056));
		_assets.put("lib/tabs/sub/checkinToSpot-checkout.js", new Range(21312, 2672));
		_assets.put("lib/tabs/sub/spotStats.js", new Range(23984, 5952));
		_assets.put("lib/modules/rowLabels.js", new Range(29936, 1824));
		_assets.put("lib/modules/Boarditem.js", new Range(31760, 1104));
		_assets.put("lib/tabs/sub/invite.js", new Range(32864, 5216));
		_assets.put("lib/modules/slideSelect.js", new Range(38080, 1760));
		_assets.put("lib/tabs/sub/checkinStats.js", new Range(39840, 3344));
		_assets.put("lib/tabs/component/faceBook.js", new Range(43184, 2000));
		_assets.put("lib/tabs/sub/searchUsers.js", new Range(45184, 1568));
		_assets.put("lib/tabs/sub/addComment.js", new Range(46752, 2496));
		_assets.put("lib/tabs/sub/checkinToSpot-confirmcheckin.js", new Range(49248, 2416));
		_assets.put("lib/modules/imageGallery.js", new Range(51664, 992));
		_assets.put("lib/mqtt.js", new Range(52656, 2192));
		_assets.put("lib/modules/Checkin.js", new Range(54848, 4816));
		_assets.put("lib/comm.js", new Range(59664, 5440));
		_assets.put("lib/tabs/sub/commentlist.js", new Range(65104, 928));
		_assets.put("lib/modules/User.js", new Range(66032, 3200));
		_assets.put("lib/tabs/sub/profileEquipment.js", new Range(69232, 8912));
		_assets.put("lib/tabs/userStats.js", new Range(78144, 5296));
		_assets.put("equipmentWizard.js", new Range(83440, 13120));
		_assets.put("lib/tabs/sub/continents.js", new Range(96560, 3840));
		_assets.put("lib/tabs/sub/sessionlist.js", new Range(100400, 1552));
		_assets.put("lib/modules/semiModalPicker.js", new Range(101952, 2448));
		_assets.put("lib/modules/forms.js", new Range(104400, 5328));
		_assets.put("lib/tabs/sub/customizeMyWall.js", new Range(109728, 8176));
		_assets.put("lib/loc.js", new Range(117904, 4112));
		_assets.put("lib/tabs/sub/checkinEquipment.js", new Range(122016, 9936));
		_assets.put("lib/app-props.js", new Range(131952, 368));
		_assets.put("lib/modules/verticalSelect.js", new Range(132320, 864));
		_assets.put("lib/tabs/sub/countrySpots.js", new Range(133184, 720));
		_assets.put("lib/modules/inAppSharing.js", new Range(133904, 1120));
		_assets.put("lib/modules/ui.js", new Range(135024, 9344));
		_assets.put("lib/tabs/sub/wallitem.js", new Range(144368, 3072));
		_assets.put("lib/tabs/sub/checkinToSpot-aftercheckin.js", new Range(147440, 7088));
		_assets.put("lib/tabs/sub/afterCheckin.js", new Range(154528, 7984));
		_assets.put("lib/modules/pullToRefresh.js", new Range(162512, 1520));
		_assets.put("lib/tabs/sub/confirmCheckin.js", new Range(164032, 2784));
		_assets.put("ti.cloud.js", new Range(166816, 19824));
		_assets.put("lib/modules/Checkinpoint.js", new Range(186640, 592));
		_assets.put("lib/tabs/sub/user.js", new Range(187232, 5968));
		_assets.put("lib/tabs/sub/checkout.js", new Range(193200, 3184));
		_assets.put("lib/tabs/searchSpot.js", new Range(196384, 2528));
		_assets.put("lib/tabs/nearestSpots.js", new Range(198912, 4688));
		_assets.put("lib/modules/Spotstat.js", new Range(203600, 448));
		_assets.put("lib/tabs/friends.js", new Range(204048, 4160));
		_assets.put("lib/modules/imageRemote.js", new Range(208208, 4192));
		_assets.put("lib/c2dm.js", new Range(212400, 1728));
		_assets.put("lib/tabs/wall.js", new Range(214128, 14288));
		_assets.put("lib/tabs/sub/map.js", new Range(228416, 3120));
		_assets.put("lib/modules/Wallitem.js", new Range(231536, 7264));
		_assets.put("lib/tabs/sub/addSpot.js", new Range(238800, 5792));
		_assets.put("lib/tabs/sub/countries.js", new Range(244592, 1232));
		_assets.put("lib/tabs/component/customItems.js", new Range(245824, 2784));
		_assets.put("lib/modules/Preloader.js", new Range(248608, 528));
		_assets.put("lib/tabs/component/metaBar.js", new Range(249136, 1440));
		_assets.put("lib/modules/Comment.js", new Range(250576, 2144));
		_assets.put("lib/modules/convertTime.js", new Range(252720, 1088));
		_assets.put("more.js", new Range(253808, 5008));
		_assets.put("lib/modules/verticalList.js", new Range(258816, 1600));
		_assets.put("lib/tabs/allCheckins.js", new Range(260416, 1952));
		_assets.put("lib/tabs/sub/pushNotificationSettings.js", new Range(262368, 1520));
		_assets.put("lib/modules/Notice.js", new Range(263888, 176));
		_assets.put("app.js", new Range(264064, 1536));
		_assets.put("lib/modules/Wallitemcomment.js", new Range(265600, 2160));
		_assets.put("lib/modules/Spot.js", new Range(267760, 3872));
		_assets.put("lib/scripts.js", new Range(271632, 1536));
		_assets.put("lib/tabs/reports.js", new Range(273168, 4384));
		_assets.put("login.js", new Range(277552, 7216));
		_assets.put("lib/modules/tables.js", new Range(284768, 4448));
		_assets.put("lib/tabs/sub/checkinToSpot-equipment.js", new Range(289216, 8672));
		_assets.put("lib/tabs/sub/spot.js", new Range(297888, 8864));
		_assets.put("lib/modules/Image.js", new Range(306752, 144));
		_assets.put("lib/modules/icons.js", new Range(306896, 1008));
		_assets.put("lib/tabs/sub/checkinlist.js", new Range(307904, 1280));
		_assets.put("lib/tabs/sub/leaderboard.js", new Range(309184, 880));
		_assets.put("winds.js", new Range(310064, 5312));
		// Wrapped so no caller can add or remove paths after class loading.
		return Collections.unmodifiableMap(_assets);
	}

	/**
	 * Its capacity must cover the highest offset plus length in the range table, or reads past the
	 * end would fail.
	 */
	private static CharBuffer initAssetsBytes() {
		// Blank: the app's protected scripts are not in the project; the ranges span 315376 chars.
		return CharBuffer.allocate(315376);
	}

	@Override
	public String readAsset(String path)
	{
		// Keys are exact strings, so a leading slash or different case finds no entry.
		Range range = assets.get(path);
		// An unknown path returns null. A known path whose filtering fails gets an empty array and
		// so returns an empty string, not null. The bytes are turned into text with the platform
		// default charset, not ISO-8859-1.
		return range == null? null : new String(filterDataInRange(assetsBytes, range.offset, range.length));
	}

	/**
	 * The full array is passed along with the bounds rather than a copied slice, so the reflected
	 * method is what applies offset and length.
	 */
	private static byte[] filterDataInRange(byte[] data, int offset, int length)
	{
		byte[] result;
		try {
			// Looked up by name at run time, so this class compiles without TiVerify on the
			// classpath.
			Class<?> tiVerify = Class.forName("org.appcelerator.titanium.TiVerify");
			// The signature must match exactly: byte[], int, int. Otherwise getMethod throws
			// NoSuchMethodException, which lands in the catch below.
			Method method = tiVerify.getMethod("filterDataInRange", new Class<?>[]{data.getClass(), int.class, int.class});
			// The Class object is passed as the receiver; Method.invoke ignores the receiver for a
			// static method. The boxed int arguments are unboxed to match the signature.
			result = (byte[]) method.invoke(tiVerify, data, offset, length);
		} catch (Exception e) {
			Log.e("AssetCryptImpl", "Unable to load asset data.", e);
			result = new byte[0];
		}
		return result;
	}

	/**
	 * A plain pair of byte offset and byte length into assetsBytes. The shown code sets the fields
	 * only in the constructor.
	 */
	private static class Range {
		int offset;
		int length;

		public Range(int offset, int length)
		{
			this.offset = offset;
			this.length = length;
		}
	}
}
