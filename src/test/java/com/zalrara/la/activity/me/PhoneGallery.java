package com.zalrara.la.activity.me;

import static com.zalrara.la.base.application.TestLaApplication.inDialog;
import static com.zalrara.la.base.application.TestLaApplication.tap;
import static com.zalrara.la.base.application.TestLaApplication.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

import com.ralnetia.R;

/**
 * The phone's gallery for the tests that upload photos: a media store that answers the file of
 * the photo being picked, and a gallery app that takes ACTION_PICK.
 */
public class PhoneGallery extends ContentProvider {
	public static String path;
	private static int picks = 0;

	/** Puts the gallery on the phone the page runs on */
	public static void install(Activity page) throws Exception {
		Robolectric.setupContentProvider(PhoneGallery.class, "media");
		ComponentName gallery = new ComponentName("gallery", "gallery.Pick");
		IntentFilter filter = new IntentFilter(Intent.ACTION_PICK, "image/*");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(page.getPackageManager()).addActivityIfNotPresent(gallery);
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(gallery, filter);
	}

	/** A photo of one colour, as a file on the phone */
	public static File photo(int color) throws IOException {
		File png = File.createTempFile("photo", ".png");
		png.deleteOnExit();
		Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return png;
	}

	/** Opens the page's photo dialog with open, chooses the gallery there and picks photo */
	public static void pickWith(Activity page, Runnable open, File photo) throws InterruptedException {
		Thread.sleep(600);
		open.run();
		tap(inDialog(R.id.la_pop_btn_gallery));
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent pick = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		path = photo.getPath();
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/" + (++picks))));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor row = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		row.addRow(new Object[] { path });
		return row;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
