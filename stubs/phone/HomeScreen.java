// The phone's home screen (the start): launches MainActivity under Robolectric as Android would.
package phone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

import com.brarirel.tools.animatednotifier.AnimatedNotifiers;
import com.brarirel.tools.animatednotifier.MainActivity;
import com.brarirel.tools.animatednotifier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * With the storage card in, taps the launcher icon, lets the one-second preview run, prints the
 * notifiers the strip shows and saves a picture of the screen as target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {

	@Test
	public void launch() throws Exception {
		Robolectric.setupContentProvider(PhoneStore.class, PhoneStore.AUTHORITIES);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A real launcher also sets the component and FLAG_ACTIVITY_NEW_TASK. This intent carries
		// only the action and category, and buildActivity supplies MainActivity itself.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		ViewGroup strip = main.findViewById(R.id.select_thumbnailHolder);
		for (int i = 0; i < strip.getChildCount(); i++) {
			AnimatedNotifiers notifier = (AnimatedNotifiers) strip.getChildAt(i).getTag();
			System.out.println("notifier " + notifier.index + ": " + notifier.fileName
					+ (notifier.isUnlocked ? "" : " (locked)"));
		}

		((SlidingDrawer) main.findViewById(R.id.drawer)).open();
		View screen = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/home-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved as " + file.getAbsolutePath());
	}
}
