/*
 * Robolectric tests of UserDao, which keeps users in a SQLite file. They insert users, read the
 * current and last user back, check that the stored name and sid columns hold neither the plain id
 * nor the password, and check where the file lives when shared storage is mounted. Each test
 * clears the private static sInstance before and after, so getInstance builds a fresh dao for this
 * application instead of reusing an earlier one.
 */
package com.zenvono.pay.engine;

import static com.jt.bleach.zenvono.GameRig.set;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zenvono.pay.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

	@Test
	public void keepsUsersEncryptedAndFindsThem() throws Exception {
		set(UserDao.class, "sInstance", null);
		UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
		dao.checkUserDBFile();
		dao.insertUser(new UserInfo("alice", "pwalice1"));
		// Keeps the two inserts at least 5 ms apart, so bob is the newer by the clock.
		Thread.sleep(5);
		dao.insertUser(new UserInfo("bob", "pwbob22"));
		assertEquals("bob", dao.getCurrentUser().uid);
		assertEquals("pwbob22", dao.getCurrentUser().password);
		Field p = UserDao.class.getDeclaredField("sDBpath");
		p.setAccessible(true);
		// Opens the file at the private static sDBpath read-only, to check what is actually on
		// disk rather than what the dao returns.
		SQLiteDatabase db = SQLiteDatabase.openDatabase((String) p.get(null), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select name, sid from user", null);
		assertEquals(2, c.getCount());
		while (c.moveToNext()) {
			// Each password starts with "pw", so a sid stored in plain text would fail here, as
			// would either id appearing in the name column.
			assertFalse(c.getString(0).contains("alice") || c.getString(0).contains("bob") || c.getString(1).startsWith("pw"));
		}
		c.close();
		db.close();
		dao.userOffline("bob");
		// With bob offline there is no current user, yet findOneUser still returns him with his
		// password.
		assertNull(dao.getCurrentUser());
		UserInfo last = dao.findOneUser();
		assertEquals("bob", last.uid);
		assertEquals("pwbob22", last.password);
		// Inserting an existing user again makes her current and the one findOneUser picks.
		dao.insertUser(new UserInfo("alice", "pwalice1"));
		assertEquals("alice", dao.getCurrentUser().uid);
		assertEquals("alice", dao.findOneUser().uid);
		set(UserDao.class, "sInstance", null);
	}

	// A device with shared storage mounted keeps the user store in the app's own folder.
	@Test
	public void keepsTheStoreInTheAppFolderWithSharedStorageMounted() throws Exception {
		// The shadow reports shared storage as mounted, the case where the store might otherwise
		// go to external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		set(UserDao.class, "sInstance", null);
		UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
		dao.checkUserDBFile();
		dao.insertUser(new UserInfo("carol", "pwcarol3"));
		assertEquals("pwcarol3", dao.getCurrentUser().password);
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), UserDao.DB_NAME).exists());
		// No "zenvono" folder may appear under external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "zenvono").exists());
		set(UserDao.class, "sInstance", null);
	}
}
