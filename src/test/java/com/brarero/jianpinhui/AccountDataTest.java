package com.brarero.jianpinhui;

import static com.brarero.jianpinhui.AccountJobsTest.SEED_PHONE;
import static com.brarero.jianpinhui.AccountJobsTest.mine;
import static com.brarero.jianpinhui.AccountJobsTest.nextStarted;
import static com.brarero.jianpinhui.AccountJobsTest.openMyTab;
import static com.brarero.jianpinhui.AccountJobsTest.start;
import static com.brarero.jianpinhui.AccountJobsTest.type;
import static com.brarero.jianpinhui.AccountJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.brarero.jianpinhui.activity.IconWindow;
import com.brarero.jianpinhui.activity.MainActivity;
import com.brarero.jianpinhui.activity.PersonalDataActivity;
import com.brarero.jianpinhui.activity.SexWindow;
import com.brarero.jianpinhui.app.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Personal data (its own server, as saving renames the seed user). */
public class AccountDataTest extends JobTestBase {

	@Test
	public void personalDataSavesNicknameSexAndAvatar() throws Exception {
		loginAsSeedUser();
		MainActivity main = openMyTab();
		mine(main, R.id.tab_hp).performClick();
		Intent asked = nextStarted(PersonalDataActivity.class);
		PersonalDataActivity data = start(PersonalDataActivity.class, asked);
		assertEquals("男", text(data, R.id.sex_ed));
		assertEquals("剪品会用户", text(data, R.id.name_et));
		assertEquals(SEED_PHONE, text(data, R.id.phone_tv));

		tap(data, R.id.people_sex);
		Intent sexAsked = nextStarted(SexWindow.class);
		SexWindow sex = start(SexWindow.class, sexAsked);
		tap(sex, R.id.sex_woman);
		assertEquals(2, shadowOf(sex).getResultCode());
		shadowOf(data).receiveResult(sexAsked, 2, shadowOf(sex).getResultIntent());
		assertEquals("女", text(data, R.id.sex_ed));

		tap(data, R.id.people_head);
		Intent iconAsked = nextStarted(IconWindow.class);
		IconWindow icon = start(IconWindow.class, iconAsked);
		tap(icon, R.id.pick_photo);
		assertEquals(1, shadowOf(icon).getResultCode());
		shadowOf(data).receiveResult(iconAsked, 1, shadowOf(icon).getResultIntent());
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = File.createTempFile("head", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(data).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		waitToast("上传成功");
		String headurl = prefs().getString("headurl", "");
		assertFalse(headurl.isEmpty());

		type(data, R.id.name_et, "小剪");
		tap(data, R.id.people_save);
		idleUntil("the save reply", data::isFinishing);
		assertEquals("修改成功", latestToast());
		assertEquals("F", prefs().getString("sex", ""));
		assertEquals("小剪", prefs().getString("username", ""));
		shadowOf(main).receiveResult(asked, 9, shadowOf(data).getResultIntent());
		assertEquals("小剪", text(mine(main, R.id.phone_text)));
	}

	@Test
	public void iconWindowTakePhotoOpensTheCamera() {
		loginAsSeedUser();
		PersonalDataActivity data = open(PersonalDataActivity.class);
		tap(data, R.id.people_head);
		Intent iconAsked = nextStarted(IconWindow.class);
		IconWindow icon = start(IconWindow.class, iconAsked);
		tap(icon, R.id.take_photo);
		assertEquals("take_photo", shadowOf(icon).getResultIntent().getStringExtra("data"));
		shadowOf(data).receiveResult(iconAsked, 1, shadowOf(icon).getResultIntent());
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
	}

	/** A gallery Uri with no file path, its crop uploaded as shown; a nickname save keeps an unset sex. */
	@Test
	public void personalDataUploadsTheCropAndKeepsAnUnsetSex() throws Exception {
		loginAsSeedUser();
		prefs().edit().putString("sex", "").commit();
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		PersonalDataActivity data = open(PersonalDataActivity.class);
		data.onActivityResult(6, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		data.onActivityResult(8, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		waitToast("上传成功");
		URL head = new URL(AppConstant.website + "userservice/showPic.do?headpic=" + prefs().getString("headurl", ""));
		assertEquals(4, ImageIO.read(head).getWidth());

		type(data, R.id.name_et, "小剪");
		tap(data, R.id.people_save);
		idleUntil("the save reply", data::isFinishing);
		assertEquals("", prefs().getString("sex", "x"));
	}
}
