/*
 * Static helpers for an Android app, covering color and bit arithmetic, resource and drawable
 * lookups that branch on API level, locale switching from the stored language code, list
 * shuffling, file and stream utilities, and store or permission intents. Locale code moves between
 * two-letter forms and "ll_CC" forms: toLanguageCode shortens a tag, normalizeLanguageTag expands
 * it, and parseLocale turns the result into a Locale. getAppLocale, applyLocale and
 * toLowerCaseAppLocale all read the language from the shared AppGlobal instance. Directory helpers
 * create the folder and drop a .nomedia marker in it.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class AppUtils {
    /**
     * Lowercase hex digits indexed by nibble value 0–15, used by md5 to format each digest byte.
     */
    private static final char[] HEX_DIGITS;

    static {
        HEX_DIGITS = "0123456789abcdef".toCharArray();
    }

    /**
     * Maps modes 1, 2 and 3 to indexes 0, 1 and 2; any other mode gives -1.
     */
    public static int mapModeToIndex(int mode) {
        int index = -1;
        switch (mode) {
            case 1:
                index = 0;
                break;
            case 2:
                index = 1;
                break;
            case 3:
                index = 2;
                break;
        }
        return index;
    }
    
    public static int blendColors(int source, int colorToBlend) {
        // Alpha taken from the top byte, so 0x80 gives a ≈ 0.502.
        float a = ((colorToBlend >>> 24) * 1.0f) / (255); // store the alpha of colorToBlend
        // Linear mix per channel: blending 0xFF at a ≈ 0.502 over 0 gives (int)(0.502 × 255) =
        // 128.
        int red = (int) (a * Color.red(colorToBlend) + (1 - a) * Color.red(source));
        int green = (int) (a * Color.green(colorToBlend) + (1 - a) * Color.green(source));
        int blue = (int) (a * Color.blue(colorToBlend) + (1 - a) * Color.blue(source));

        return Color.argb(255, red, green, blue); // 255 for a because we only draw opaque pixels
    }

    /**
     * Reads the field of width mask at bit offset, e.g. dst 0xDF, offset 4, mask 0x3 gives (0xD) &
     * 3 = 1.
     */
    public static int extractBits(int dst, int offset, int mask) {
        return (dst >> offset) & mask;
    }

    /**
     * Writes value into that field and leaves the other bits as they were: dst 0xFF, offset 4,
     * mask 0x3, value 1 clears bits to 0xCF, then ORs 0x10 to give 0xDF. Bits of value outside
     * mask are dropped by the final AND.
     */
    public static int insertBits(int dst, int offset, int mask, int value) {
        int shiftedMask = mask << offset;
        dst &= ~shiftedMask;
        dst |= ((value << offset) & shiftedMask);
        return dst;
    }

    @SuppressLint("NewApi")
    public static int getColorFromContext(Context context, int color) {
        // API 23 added the theme-aware overload; older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(color, null);
        } else {
            return context.getResources().getColor(color);
        }
    }

	@SuppressLint("NewApi")
	public static int getColorFromResources(Resources resources, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return resources.getColor(color, null);
		} else {
			return resources.getColor(color);
		}
	}
    
    /**
     * Returns null for a null drawable, and returns getBitmap() directly for a BitmapDrawable that
     * has one; other drawables are drawn into a new ARGB_8888 bitmap.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        else if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmap;
        // Drawables with no intrinsic size, such as a plain color, report -1, so a 1x1 bitmap is
        // used instead.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        else
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas or the drawable paints with whatever bounds it had before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    
    public static File getExternalDir(String subdir, Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, and then null is
        // returned without creating anything.
        File dir = context.getExternalFilesDir(subdir);
        if (dir != null) {
            dir.mkdirs();
            createNoMediaFile(dir.getPath());
        }
        return dir;
    }

    /**
     * Falls back to "en" when no code is stored; short codes such as "zh" are expanded before
     * building the Locale.
     */
    public static Locale getAppLocale() {
        UserPrefs sm = AppGlobal.getInstance().getSoundManager();
        String languageCode = sm.getLangCode();
        if (languageCode == null)
            languageCode = "en";
        languageCode = normalizeLanguageTag(languageCode);
        return new Locale(languageCode);
    }

    public static void applyLocale(Activity activity) {
        UserPrefs sm = AppGlobal.getInstance().getSoundManager();
        String languageCode = sm.getLangCode();
        
        BillingController li = AppGlobal.getInstance().getImageLoader();
        // The language is looked up with the stored code as is, before it is lowercased below.
        LanguageInfo lang = NodeUtils.findNodeByName(li.getLangList(), languageCode);

        // Nothing changes when no code is stored or it is not in the language list.
        if (languageCode == null || lang == null)
            return;
        
        languageCode = languageCode.toLowerCase(Locale.US);

        Resources res = activity.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        languageCode = normalizeLanguageTag(languageCode);
        // E.g. stored "br" is lowercased, expanded to "pt_BR", and parsed to Locale("pt", "BR").
        Locale loc = parseLocale(languageCode);
        conf.locale = loc;

        // Layout direction APIs exist from API 17; the rtl flag of the language entry picks the
        // direction.
        if (Build.VERSION.SDK_INT >= 17) {
            applyLayoutDirection(activity, conf, loc,lang.rtl);
        }
        
        // The resources are updated first so that onConfigurationChanged sees the new locale.
        res.updateConfiguration(conf, dm);
        activity.onConfigurationChanged(conf);
    }

    @TargetApi(17)
    private static void applyLayoutDirection(Activity activity, Configuration conf, Locale loc, boolean rtl) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        conf.setLayoutDirection(loc);
    }

    public static void showToast(Activity activity, String message, boolean longToast) {
        Toast.makeText(activity, message, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets view's enabled property.
     * @param view view to set enabled property to.
     * @param enabled state of the view.
     */
    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
    }

	/**
	 * Only API 13 and below get the regular typeface; newer versions keep the theme font.
	 */
	public static void applyFont(Button btn) {
        if (Build.VERSION.SDK_INT <= 13)
            btn.setTypeface(AppFonts.regularFont);
    }
	
	public static void applyFont(TextView text) {
        if (Build.VERSION.SDK_INT <= 13)
            text.setTypeface(AppFonts.regularFont);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void applyLetterSpacing(TextView text, float spacing) {
        text.setLetterSpacing(spacing);
    }

    public static void applyFont(ToggleButton text) {
        if (Build.VERSION.SDK_INT <= 13)
            text.setTypeface(AppFonts.regularFont);
    }

	/**
	 * Copies in 1 KiB chunks until read returns 0 or -1; neither stream is closed here.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) > 0)
			os.write(buffer, 0, len);
		os.flush();
	}
	
	/**
	 * Each element must be a WeakReference; decrementing i after a removal rechecks the element
	 * that shifted into slot i.
	 */
	public static void removeClearedReferences(List list) {
		for (int i = 0; i < list.size(); i++)
			if (((WeakReference)list.get(i)).get() == null) {
				list.remove(i);
				i--;
			}
	}

	/**
	 * Appends Integer 1 until the list reaches desiredSize; a longer list is left as is.
	 */
	private static void padWithOnes(List result, int desiredSize) {
		int sz = result.size();
		for (int i = sz; i < desiredSize; i++)
			result.add(1);
	}
	
	/**
	 * Shuffles overlapping windows of maxDev elements starting every step positions; subList views
	 * write back into arr. E.g. size 10, maxDev 4, step 2 shuffles [0,4), [2,6), [4,8), then the
	 * tail [6,10). Either check failing throws AssertionError.
	 */
	public static void shuffleInChunks(List arr, int maxDev, int step, Random rand) {
		checkArgument(step > 0, "minElems should be > 0");
		checkArgument(maxDev <= arr.size(), "maxDev should be <= list.size()");
		int begIdx = 0;
		while (true) {
			List sub = arr.subList(begIdx, begIdx + maxDev);
			shuffle(sub, rand);
			begIdx += step;
			if (begIdx + maxDev >= arr.size())
				break;
		}
		if (begIdx < arr.size() - 1) {
			List sub = arr.subList(begIdx, arr.size());
			shuffle(sub, rand);
		}
	}

	/**
	 * Pads weights with 1 to match the items, gives each item a random delta, sorts with
	 * DeltaComparator and rewrites item in the sorted order.
	 */
	public static void weightedShuffle(List item, List weight, Random random) {
		padWithOnes(weight, item.size());
		List<Integer> delta = new ArrayList<Integer>(item.size());

		for (int i = 0; i < item.size(); i++) {
			float r = random.nextFloat();
			// Weight 4 with r = 0.5 gives round(2.5) = 3; a weight of 0 or less gives round(r), so
			// 0 or 1.
			delta.add(Math.round((((Integer) weight.get(i)) > 0 ? ((Integer) weight.get(i)) + 1 : 1) * r));
		}

		ArrayList<WeightedItem> res = new ArrayList<WeightedItem>(item.size());
		for (int i = 0; i < item.size(); i++)
			res.add(new WeightedItem(item.get(i), delta.get(i), (Integer) weight.get(i)));
		Collections.sort(res, new DeltaComparator());

		item.clear();
		for (int i = 0; i < res.size(); i++)
			item.add(res.get(i).item);
	}

	/**
	 * In-place Fisher–Yates: for each i from size down to 1 the element at i - 1 is swapped with a
	 * random index below i, because set returns the value it replaced.
	 */
	public static void shuffle(List list, Random rnd) {
		int size = list.size();
		for (int i = size; i > 0; i--)
			list.set(i - 1, list.set(rnd.nextInt(i), list.get(i - 1)));
	}

	private static void checkArgument(boolean b, String msg) {
		if (!b)
			throw new AssertionError(msg);
	}
	
	public static boolean isLandscape(Context activity) {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Coordinates are relative to the view; radius widens every edge, so with width 100 and radius
	 * 10, x is inside from -10 up to but not including 110.
	 */
	public static boolean isPointInView(View view, float x, float y, float radius) {
		return x >= -radius && y >= -radius && x < view.getWidth() + radius && y < view.getHeight() + radius;
	}

	/**
	 * Any exception building the File, such as a null name, yields false.
	 */
	public static boolean fileExists(String filename) {
		File f = null;
		try {
			f = new File(filename);
		} catch (Exception ex) {
		}
		return f != null && f.exists();
	}

	public static boolean hasFreeSpaceMb(String dirPath, int sizeMb) {
		// Strict comparison; a null or empty path counts as 0 MB free, so the answer is false.
		return sizeMb < getAvailableSpaceMb(dirPath);
	}

	/**
	 * Reads to end of stream in 4 KiB chunks; any IOException returns null. The stream is not
	 * closed.
	 */
	static byte[] readFully(InputStream is) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 4];
		while (true) {
			int len;
			try {
				len = is.read(buffer, 0, buffer.length);
				if (len == -1)
					break;
				bos.write(buffer, 0, len);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		try {
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bos.toByteArray();
	}

	@SuppressLint("NewApi")
	public static Point getScreenSize(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// getSize appeared in API 13; older devices use the width and height getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
			display.getSize(size);
		else {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size;
	}

	@SuppressLint("NewApi")
	public static Drawable getDrawableFromContext(Context context, int id) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return context.getResources().getDrawable(id, null);
		}
		else {
			return  context.getResources().getDrawable(id);
		}
	}

	@SuppressLint("NewApi")
	public static Drawable getDrawableFromResources(Resources resources, int id) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return resources.getDrawable(id, null);
		}
		else {
			return resources.getDrawable(id);
		}
	}
	
	/**
	 * Internal storage subfolder; it is created if needed and gets a .nomedia marker.
	 */
	public static File getFilesSubDir(String subPath, Context context) {
		File dir = new File(context.getFilesDir(), subPath);
		dir.mkdirs();
		createNoMediaFile(dir.getPath());
		return dir;
	}

	public static String randomLetters(int count) {
		Random r = new Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
			sb.append((char)('a' + r.nextInt('z' - 'a' + 1)));
		return sb.toString();
	}

	/**
	 * Hex MD5 of the file's contents; returns "" if the algorithm is missing, and a missing file
	 * throws.
	 */
	public static String md5(String fn) throws IOException {
		final int buffer = 4096;
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
			return "";
		}
		InputStream is = new FileInputStream(fn);
		byte[] buf = new byte[buffer];
		int r;
		try {
			while ((r = is.read(buf)) != -1)
				digest.update(buf, 0, r);
		} finally {
			// Closed in finally so a read error does not leave the file open.
			is.close();
		}
		byte[] b = digest.digest();
		StringBuilder sb = new StringBuilder(32);
		for (byte ch : b) {
			// Masking after the shift handles negative bytes: 0xA7 is -89, -89 >> 4 is -6, and -6
			// & 15 is 10, giving "a7". 16 bytes give 32 characters.
			sb.append(HEX_DIGITS[(ch >> 4) & 15]);
			sb.append(HEX_DIGITS[ch & 15]);
		}
		return sb.toString();
	}
	
	public static void restartApp(Activity activity) {
		Intent i = activity.getApplicationContext().getPackageManager().getLaunchIntentForPackage(activity.getApplicationContext().getPackageName());
		// Clears the existing task stack so the launch activity starts fresh.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(i);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void setSoftwareLayer(View view, boolean software) {
		// false removes the layer rather than choosing a hardware layer.
		view.setLayerType(software ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_NONE, null);
	}

	/**
	 * Bold variants use the game font, again only on API 13 and below.
	 */
	public static void applyBoldFont(Button btn) {
		if (Build.VERSION.SDK_INT <= 13)
			btn.setTypeface(AppFonts.gameFont);
	}
	
	public static void applyBoldFont(TextView text) {
		if (Build.VERSION.SDK_INT <= 13)
			text.setTypeface(AppFonts.gameFont);
	}
	
	public static void applyBoldFont(ToggleButton text) {
		if (Build.VERSION.SDK_INT <= 13)
			text.setTypeface(AppFonts.gameFont);
	}
	
	public static int getScreenLayoutSize(Context context) {
		// Result is compared with the Configuration.SCREENLAYOUT_SIZE_* constants.
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
	
	/**
	 * Reverse of normalizeLanguageTag: "pt_BR" becomes "br", "zh_TW" becomes "tw", and others keep
	 * their first two letters lowercased, e.g. "en_US" becomes "en". null or shorter than two
	 * characters gives null.
	 */
	public static String toLanguageCode(String lang) {
		if (lang == null || lang.length() < 2)
			return null;
		if (lang.equals("pt_BR"))
			lang = "br";
		if (lang.equals("zh_TW"))
			lang = "tw";
		return lang.substring(0, 2).toLowerCase(Locale.US);
	}
	
	public static void openUrl(String url, Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static boolean requestStoragePermission(Activity activity) {
		String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		final int requestCode = 1;

		boolean hasPerm = true;
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, permissions, requestCode);
			hasPerm = false;
		}
		return hasPerm;
	}

	public static String toLowerCaseEn(String s) {
		// Lowercases with English rules regardless of the app language.
		Locale l = new Locale(normalizeLanguageTag("en"));
		return s.toLowerCase(l);
	}

	/**
	 * Same pattern as the storage request, with request code 2.
	 */
	public static boolean requestAccountsPermission(Activity activity) {
		String[] permissions = { Manifest.permission.GET_ACCOUNTS };
		final int requestCode = 2;

		boolean hasPerm = true;
		if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, permissions, requestCode);
			hasPerm = false;
		}
		return hasPerm;
	}

	public static String toLowerCaseAppLocale(String s) {
		UserPrefs sm = AppGlobal.getInstance().getSoundManager();
		String languageCode = sm.getLangCode();
		// Defaults to "en" when no language is stored, like getAppLocale.
		if (languageCode == null)
			languageCode = "en";
		Locale l = new Locale(normalizeLanguageTag(languageCode));
		return s.toLowerCase(l);
	}
	
	public static void openAppStorePage(Activity activity) {
		String pn = activity.getApplicationContext().getPackageName();
		try {
			
			// Opens the store app for the configured provider; any other provider type does
			// nothing.
			if (Settings.providerType == ProviderType.P_GOOGLE)
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pn)));
			else if (Settings.providerType == ProviderType.P_AMAZON)
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + pn)));
			
		}
		catch (android.content.ActivityNotFoundException anfe) {
			// When no app handles the store link, the matching web page opens in a browser.
			if (Settings.providerType == ProviderType.P_GOOGLE)
				openUrl("https://play.google.com/store/apps/details?id=com.example.wordsapp", activity);
			else if (Settings.providerType == ProviderType.P_AMAZON)
				openUrl("http://www.amazon.com/gp/mas/dl/android?p=" + pn, activity);
		}
	}

	/**
	 * NFD splits "é" into "e" plus a combining accent, and the regex then strips the combining
	 * marks.
	 */
	public static String removeAccents(String in) {
		return Normalizer.normalize(in, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
	}
	
	public static void openPublisherPage(Activity activity) {
		try {
			if (Settings.providerType == ProviderType.P_GOOGLE)
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Studio")));
			else if (Settings.providerType == ProviderType.P_AMAZON)
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=com.example.wordsapp" + "&showAll=1")));
		}
		catch (android.content.ActivityNotFoundException anfe) {
			// Fallback URL is picked by the ordinal of the provider type.
			openUrl(Settings.storeUrls[Settings.providerType.ordinal()], activity);
		}
	}


	/**
	 * Expands short codes to language_COUNTRY form; null and all other codes are returned
	 * unchanged.
	 */
	private static String normalizeLanguageTag(String languageCode) {
		if (languageCode == null) {
		} else if (languageCode.equals("zh")) { //Chinese simplified
			languageCode = "zh_CN";
		} else if (languageCode.equals("tw")) { //Chinese traditional
			languageCode = "zh_TW";
		} else if (languageCode.equals("br")) { //brazilian Portuguese
			languageCode = "pt_BR";
		}
		return languageCode;
	}

	private static Locale parseLocale(String languageCode) {
		Locale loc;
		// Longer codes are read as "ll_CC": language from characters 0–1, country from 3–4,
		// skipping the separator.
		if (languageCode.length() < 2) {
			loc = null;
		} else if (languageCode.length() == 2) {
			loc = new Locale(languageCode);
		} else {
			String l = languageCode.substring(0, 2);
			String c = languageCode.substring(3, 5);
			loc = new Locale(l, c);
		}
		return loc;
	}

	@SuppressLint("NewApi")
	private static long getAvailableSpaceMb(String path) {
		if (path == null || path.isEmpty())
			return 0;
		StatFs stat = new StatFs(path);
		long bytesAvailable;
		// Before API 18 the int getters are widened to long before multiplying, since 1,000,000
		// blocks × 4096 bytes would overflow an int.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			bytesAvailable = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		else
			bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
		// Divides by 1 MiB, truncating.
		return bytesAvailable / (1024L * 1024L);
	}

	private static void createNoMediaFile(String dir) {
		// .nomedia tells the media scanner to skip the folder; creation failures are ignored.
		File f = new File(dir, ".nomedia");
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
			}
		}
	}
}
