/*
 * Loads thumbnail bitmaps from the app's assets when the view is built and pairs each with an
 * AnimatedNotifiers entry, keeping the two lists index-aligned. populateList then adds a tagged,
 * clickable image for each entry. updateUnlocked marks every entry unlocked and redraws the child
 * images.
 */
package com.brarirel.tools.animatednotifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ThumbnailHolder extends LinearLayout {
	
	private ArrayList<Bitmap> thumbnailList = new ArrayList<Bitmap>();
	private ArrayList<AnimatedNotifiers> aNList = new ArrayList<AnimatedNotifiers>();
	
	public ThumbnailHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadThumbnailImages();
	}
	
	/**
	 * Returns null if the asset cannot be opened, and that null still goes into thumbnailList.
	 */
	private Bitmap loadBitmapFromAsset(AssetManager assetManager, String path) {
        Bitmap bitmap = null;
        try {
            InputStream in = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
	private boolean loadThumbnailImages() {
		AssetManager manager = getContext().getAssets();
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		boolean unlocked = preferences.getBoolean("PREMIUM_UNLOCKED", false);
		
		try {
			String[] files = manager.list("thumbnails/video");
	        for (String file: files) {
	        	// list() also returns the "locked" subfolder name, which is not an image, so it is
	        	// skipped here and read by the second loop.
	        	if( file.compareTo("locked") == 0 )
	        		continue;		
				
	            Bitmap thumbnail = loadBitmapFromAsset(manager, "thumbnails/video/" + file);
	        	thumbnailList.add(thumbnail);
	        	
	        	AnimatedNotifiers notifier = new AnimatedNotifiers();
	        	
	        	notifier.isUnlocked = true;
	        	notifier.isPremium = false;
	        	// Strips the prefix and extension, so "tn_wave.png" becomes fileName "video/wave".
	        	file = file.replace("tn_", "");
	        	file = file.replace(".png", "");
	        	notifier.fileName = "video/" + file;
	        	aNList.add(notifier);
			}
			files = manager.list("thumbnails/video/locked");
	        for (String file: files) {
	            Bitmap thumbnail = loadBitmapFromAsset(manager, "thumbnails/video/locked/" + file);
	        	thumbnailList.add(thumbnail);
	        	
	        	AnimatedNotifiers notifier = new AnimatedNotifiers();
	        	// Entries from the locked folder are usable only if the PREMIUM_UNLOCKED
	        	// preference is true.
	        	notifier.isUnlocked = unlocked;
	        	notifier.isPremium = true;
	        	file = file.replace("tn_", "");
	        	file = file.replace(".png", "");
	        	notifier.fileName = "video/" + file;
	        	aNList.add(notifier);
	        	
			}
			
			// Inserting at 0 in both lists keeps them aligned and shifts every other entry up by
			// one, making the "default" cancel entry first.
			thumbnailList.add(0, loadBitmapFromAsset(manager, "thumbnails/cancel_an.png"));
        	AnimatedNotifiers notifier = new AnimatedNotifiers();
        	notifier.isPremium = true;
        	notifier.isUnlocked = true;
        	notifier.fileName = "default";
        	aNList.add(0, notifier);
	        
		} catch (IOException e) {
			// Returning false here can leave the lists partly filled. The constructor ignores this
			// result.
			e.printStackTrace();
			return false;
		}
        return true;
	}
	
	public ArrayList<AnimatedNotifiers> populateList(View.OnClickListener listener, LayoutInflater inflater, boolean shorten) {
        for (int i = 0; i < thumbnailList.size(); i++ ) {
        	View item = inflater.inflate(R.layout.thumbnail, null);
        	ImageView thumbnail = (ImageView) item.findViewById(R.id.imageHolder);
        	AnimatedNotifiers notifier = aNList.get(i);
        	// Each notifier's index is set here, even for entries that get no view.
        	notifier.index = i;
        	
        	// When shorten is true, premium entries get no view. These include the default entry
        	// at index 0.
        	if( shorten == false || notifier.isPremium == false )
        	{
        		thumbnail.setImageBitmap(thumbnailList.get(i));
        		thumbnail.setTag(notifier);
        		thumbnail.setOnClickListener(listener);
        		
        		this.addView(thumbnail);
        	}
        }
        return aNList;
	}
	
	public void updateUnlocked() {
		for( int i=0; i < aNList.size(); ++i) {
			AnimatedNotifiers notifier = aNList.get(i);
			notifier.isUnlocked = true;
		}
		// Child i is paired with thumbnailList entry i by position.
		for( int i=0; i < getChildCount(); ++i) {
			ImageView thumbnail = (ImageView) getChildAt(i);
        	thumbnail.setImageBitmap(thumbnailList.get(i));
		}
	}
	
}
