package com.zenvono.pay.engine;

import static com.jt.bleach.zenvono.GameRig.set;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvono.pay.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

	@Test
	public void keepsUsersEncryptedAndFindsThem() throws Exception {
		set(UserDao.class, "sInstance", null);
		UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
		dao.checkUserDBFile();
		dao.insertUser(new UserInfo("alice", "pwalice1"));
		Thread.sleep(5);
		dao.insertUser(new UserInfo("bob", "pwbob22"));
		assertEquals("bob", dao.getCurrentUser().uid);
		assertEquals("pwbob22", dao.getCurrentUser().password);
		Field p = UserDao.class.getDeclaredField("sDBpath");
		p.setAccessible(true);
		SQLiteDatabase db = SQLiteDatabase.openDatabase((String) p.get(null), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select name, sid from user", null);
		assertEquals(2, c.getCount());
		while (c.moveToNext()) {
			assertFalse(c.getString(0).contains("alice") || c.getString(0).contains("bob") || c.getString(1).startsWith("pw"));
		}
		c.close();
		db.close();
		dao.userOffline("bob");
		assertNull(dao.getCurrentUser());
		UserInfo last = dao.findOneUser();
		assertEquals("bob", last.uid);
		assertEquals("pwbob22", last.password);
		dao.insertUser(new UserInfo("alice", "pwalice1"));
		assertEquals("alice", dao.getCurrentUser().uid);
		assertEquals("alice", dao.findOneUser().uid);
		set(UserDao.class, "sInstance", null);
	}
}
