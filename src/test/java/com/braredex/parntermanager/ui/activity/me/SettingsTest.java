/*
 * Tests SetActivity's update check and download, and its about page. The update helper opens
 * settings, runs the check, and sets the installed package's signature to the served signer or to
 * other bytes before confirming the dialog. Downloads run inline because the AsyncTask executor is
 * replaced. The ArchiveSigners shadow supplies the signers of the downloaded file. With matching
 * signers the APK goes to the installer; a mismatch or another package name gets it deleted. A
 * served version code of 1 counts as no update.
 */
package com.braredex.parntermanager.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ApplicationPackageManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.braredex.parntermanager.R;
import com.braredex.parntermanager.ServerTest;
import com.braredex.parntermanager.common.Constant;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** Settings, the version check and the update, and "about us". */
@Config(shadows = SettingsTest.ArchiveSigners.class)
public class SettingsTest extends ServerTest {
	static final String PKG = "com.braredex.parntermanager";
	/**
	 * The update is expected under the app's file directory, named after the package and the
	 * served version 1.1.
	 */
	static final File APK = new File(Constant.APP_FILE_PATH, PKG + ".v1.1.apk");

	/**
	 * The device's archive reader: Robolectric reads an APK's manifest but can't collect its JAR
	 * signature, so the signers are read from the file here (verified by java.util.jar).
	 */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class ArchiveSigners extends ShadowApplicationPackageManager {
		@Override
		@Implementation
		protected PackageInfo getPackageArchiveInfo(String path, int flags) {
			// The base call is made without the signature flag, since it only reads the manifest;
			// signers are then added from the JAR when the caller asked for them.
			PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
			if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0) {
				// Opening with verify set makes JarFile check entries against the archive's
				// signature files.
				try (JarFile jar = new JarFile(path, true)) {
					JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
					try (InputStream in = jar.getInputStream(manifest)) {
						// A JAR entry's certificates are known only after its content has been
						// read to the end, so the stream is drained first.
						in.readAllBytes();
					}
					Certificate[] certs = manifest.getCertificates();
					// The first certificate's encoding becomes the only signature. An unsigned
					// entry has null certificates, so this throws and the catch returns null, as
					// for an unreadable archive.
					info.signatures = new Signature[] { new Signature(certs[0].getEncoded()) };
				} catch (Exception e) {
					return null;
				}
			}
			return info;
		}
	}

	@Before
	public void downloadInline() {
		// With the inline executor the download runs on the calling thread, so one looper idle
		// takes it to the end.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// Deleting the APK stops a file left by an earlier test from passing the existence checks.
		APK.delete();
	}

	/**
	 * Opens settings, checks for an update and presses OK on the update dialog; the installed app is
	 * signed with the update's key or with another one.
	 */
	private SetActivity update(boolean signedLikeTheUpdate) {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// The installed version shows as v1.0, so a served 1.1 is newer.
		assertEquals("v1.0", ((TextView) set.findViewById(R.id.txt_version)).getText().toString());
		// The dialog from before the click is kept, so the await can spot the new one.
		Dialog before = ShadowDialog.getLatestDialog();
		set.findViewById(R.id.llayout_version).performClick();
		await(() -> ShadowDialog.getLatestDialog() != before);
		Dialog dialog = ShadowDialog.getLatestDialog();
		JsonObject served = server.data().getAsJsonObject("appUpdate");
		assertEquals("v" + served.get("versionName").getAsString() + "版本更新",
				((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		String signer = served.get("signer").getAsString();
		// signer is the Base64 of the update's certificate; the bytes 1, 2, 3 give a signature
		// that cannot match it.
		byte[] cert = signedLikeTheUpdate ? Base64.getDecoder().decode(signer) : new byte[] { 1, 2, 3 };
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The installed signature is set before OK is pressed, so the download that follows sees
		// it.
		shadowOf(pm).getInternalMutablePackageInfo(PKG).signatures = new Signature[] { new Signature(cert) };
		dialog.findViewById(R.id.btn_dialog_ok).performClick();
		// Idling the main looper runs the posted download results to completion.
		shadowOf(Looper.getMainLooper()).idle();
		return set;
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() {
		SetActivity set = update(true);
		Intent install = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(APK.getPath(), install.getData().getPath());
		// A non-empty file at the expected path shows the download was written before the
		// installer was started.
		assertTrue(APK.length() > 0);
	}

	@Test
	public void updateSignedWithAnotherKeyOrOfAnotherPackageIsDeleted() {
		SetActivity set = update(false);
		assertNull(shadowOf(set).getNextStartedActivity());
		assertFalse(APK.exists());

		// (another version name too: Robolectric keeps what it read from a path)
		JsonObject served = server.data().getAsJsonObject("appUpdate");
		// Package and version name change together, and the finally restores both so later tests
		// get the default update.
		served.addProperty("package", "com.example.other");
		served.addProperty("versionName", "1.2");
		try {
			set = update(true);
		} finally {
			served.addProperty("package", PKG);
			served.addProperty("versionName", "1.1");
		}
		assertNull(shadowOf(set).getNextStartedActivity());
		// The file of the mismatched package, named for 1.2, is deleted too.
		assertFalse(new File(Constant.APP_FILE_PATH, PKG + ".v1.2.apk").exists());
	}

	@Test
	public void sameVersionIsTheLatestAndAboutShowsItsPage() throws Exception {
		// A served version code of 1 makes the check report the latest version and open no dialog;
		// the finally puts back 2.
		server.data().getAsJsonObject("appUpdate").addProperty("versionCode", "1");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		try {
			set.findViewById(R.id.llayout_version).performClick();
			await(() -> "当前已经是最新版本了!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.data().getAsJsonObject("appUpdate").addProperty("versionCode", "2");
		}
		assertNull(ShadowDialog.getLatestDialog());

		set.findViewById(R.id.llayout_about_us).performClick();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(set).getNextStartedActivity())
				.setup().get();
		assertEquals("file:///android_asset/setting/about.html",
				shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
		// The page is read from assets to show that the loaded URL points at the about page.
		try (InputStream page = about.getAssets().open("setting/about.html")) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<title>关于我们</title>"));
		}
	}
}
