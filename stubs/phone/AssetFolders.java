// The phone's asset folders (a stand-in fix of Robolectric): AssetManager.list names only a folder's own entries, as on a phone.
package phone;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's list() also names the files of subfolders ("locked/tn_x.png" beside "locked"); a
 * phone names only the folder's own files and subfolders. Set in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetFolders extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] entries = ShadowArscAssetManager14.nativeList(ptr, path);
		if (entries == null) return null;
		List<String> own = new ArrayList<String>();
		for (String entry : entries) {
			if (!entry.contains("/")) own.add(entry);
		}
		return own.toArray(new String[0]);
	}
}
