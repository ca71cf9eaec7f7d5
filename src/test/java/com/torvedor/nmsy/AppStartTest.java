/*
 * Drives a cold start under Robolectric. It builds WelcomeActivity from a launcher intent, runs by
 * hand the service and activity that it starts, and then opens each tab screen on its own. Each
 * step passes through show, which returns the screen's texts for the title check.
 */
package com.torvedor.nmsy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import com.torvedor.nmsy.ui.homepage.HomepageActivity;
import com.torvedor.nmsy.ui.my.MyActivity;
import com.torvedor.nmsy.ui.payment.PaymentActivity;
import com.torvedor.nmsy.ui.tax.TaxActivity;
import com.tencent.authsdk.AuthSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start, as a user starts the app: the launcher opens WelcomeActivity, which starts
 * BackgroundService and after 2 s hands over to the four-tab host. Run alone it is the start
 * command (README): it prints what each screen shows and saves it as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest extends TestSupport {

	@Test
	public void splashOpensTheFourTabs() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out before show draws them.
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		// MyApplication.onCreate ran to its end: the ring tone, the image loader and, last, the face SDK's init for this app
		assertNotNull(MyApplication.ringPlayer);
		assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
		// The face SDK keeps its context in a field named context. Reading that field by
		// reflection shows init was called with this application.
		assertSame(RuntimeEnvironment.getApplication(), ReflectionHelpers.getField(AuthSDKApi.getInstance(), "context"));
		show("welcome", welcome);

		// Android creates the service that the splash starts; Robolectric only records the intent.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1, as a first start would.
		Robolectric.buildService(BackgroundService.class, service).create().startCommand(0, 1);

		// Advances the main looper by 2 s so the splash's delayed handover fires without a real
		// wait.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(com.torvedor.nmsy.temp.MainActivity.class.getName(), next.getComponent().getClassName());
		// isFinishing shows the splash called finish after starting the tab host.
		assertTrue(welcome.isFinishing());

		Activity main = Robolectric.buildActivity(com.torvedor.nmsy.temp.MainActivity.class, next).setup().get();
		TabHost tabHost = (TabHost) main.findViewById(R.id.tabhost);
		for (String tag : new String[] { "homepage_tag", "tax_tag", "payment_tag", "my_tag" }) {
			assertNotNull(tag, shadowOf(tabHost).getSpecByTag(tag));
		}
		List<String> titles = show("main", main);
		// Every tab's label from the string resources must appear among the texts show collected
		// from the main screen.
		String[] expected = { main.getString(R.string.homepage_name), main.getString(R.string.tax_name),
				main.getString(R.string.payment_name), main.getString(R.string.my_name) };
		for (String title : expected) {
			assertTrue(title + " in " + titles, titles.contains(title));
		}

		// A TabHost under Robolectric starts no tab activity: each tab's screen is opened on its own.
		Class<?>[] screens = { HomepageActivity.class, TaxActivity.class, PaymentActivity.class, MyActivity.class };
		for (Class<?> screen : screens) {
			// The cast is needed because buildActivity takes a Class of Activity, and every entry
			// in screens is an Activity subclass.
			@SuppressWarnings("unchecked")
			Activity tab = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
			assertNotNull(tab.getWindow().getDecorView());
			show(screen.getSimpleName(), tab);
		}
	}

	/** Prints the texts the screen shows and saves it as target/start-NAME.png. */
	private static List<String> show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = texts(activity);
		System.out.println("== " + name + ": " + texts);
		// A decor view with no size would make createBitmap throw, so the PNG is skipped while the
		// texts are still printed and returned.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The target directory must already exist, or the stream throws FileNotFoundException.
			// For example, the file becomes target/start-TaxActivity.png.
			FileOutputStream out = new FileOutputStream(new File("target", "start-" + name + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		return texts;
	}
}
