// Replacement for androidx.core's FileProvider: content URIs for the files under the roots of its paths xml, served read-only.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike androidx FileProvider, this stub reads the paths xml again on every call instead of
 * caching it per authority, and skips the attachInfo checks that the provider is not exported and
 * grants URI permissions. It ignores external-media-path tags and opens every file read-only
 * whatever mode is asked. query returns both columns whatever the projection, and delete throws
 * where androidx deletes the file.
 */
public class FileProvider extends ContentProvider {
	private static final String META_DATA = "android.support.FILE_PROVIDER_PATHS";

	public static Uri getUriForFile(Context context, String authority, File file) {
		String path = canonical(file).getPath();
		for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
			String rootPath = root.getValue().getPath();
			if (path.startsWith(rootPath + "/")) {
				return new Uri.Builder().scheme("content").authority(authority)
					.encodedPath(Uri.encode(root.getKey()) + "/" + Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
			}
		}
		throw new IllegalArgumentException("Failed to find configured root that contains " + path);
	}

	private static Map<String, File> roots(Context context, String authority) {
		Map<String, File> roots = new LinkedHashMap<String, File>();
		PackageManager packageManager = context.getPackageManager();
		ProviderInfo info = packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA);
		if (info == null) {
			throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
		}
		try (XmlResourceParser parser = info.loadXmlMetaData(packageManager, META_DATA)) {
			for (int type = parser.getEventType(); type != XmlResourceParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlResourceParser.START_TAG) {
					continue;
				}
				File base = base(context, parser.getName());
				String name = parser.getAttributeValue(null, "name");
				String path = parser.getAttributeValue(null, "path");
				if (base != null && name != null) {
					roots.put(name, canonical(path == null ? base : new File(base, path)));
				}
			}
		} catch (Exception ex) {
			throw new IllegalArgumentException("Failed to parse " + META_DATA, ex);
		}
		return roots;
	}

	private static File base(Context context, String tag) {
		switch (tag) {
			case "root-path": return new File("/");
			case "files-path": return context.getFilesDir();
			case "cache-path": return context.getCacheDir();
			case "external-path": return Environment.getExternalStorageDirectory();
			case "external-files-path": return context.getExternalFilesDir(null);
			case "external-cache-path": return context.getExternalCacheDir();
			default: return null;
		}
	}

	private static File canonical(File file) {
		try {
			return file.getCanonicalFile();
		} catch (IOException ex) {
			return file.getAbsoluteFile();
		}
	}

	private File file(Uri uri) throws FileNotFoundException {
		String root = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
		File base = roots(getContext(), uri.getAuthority()).get(root);
		File file = base == null ? null : canonical(new File(base, uri.getPath().substring(root.length() + 2)));
		if (file == null || !file.getPath().startsWith(base.getPath() + "/")) {
			throw new FileNotFoundException("No file for " + uri);
		}
		return file;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			File file = file(uri);
			MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
			cursor.addRow(new Object[] {file.getName(), file.length()});
			return cursor;
		} catch (FileNotFoundException ex) {
			return null;
		}
	}

	@Override
	public String getType(Uri uri) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.getLastPathSegment());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external deletes");
	}
}
