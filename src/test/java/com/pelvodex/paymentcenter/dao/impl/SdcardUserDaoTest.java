/*
 * Robolectric tests for SdcardUserDao and LoginUsernameAdapter. Each test starts with external
 * storage mounted and every stored user deleted. Users come back ordered newest lastLoginTime
 * first, and updating a user re-sorts the list. Without mounted storage, adding fails and querying
 * returns null. The adapter lists every user except the newest. Clicking a name selects that user,
 * and the delete icon removes the user from both the adapter and the store.
 */
package com.pelvodex.paymentcenter.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.paymentcenter.entity.LoginUser;
import com.pelvodex.paymentcenter.ui.util.LoginUsernameAdapter;
import com.pelvodex.paymentcenter.util.PaymentConstants;
import com.pelvodex.paymentcenter.util.ResourceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdcardUserDaoTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private SdcardUserDao dao;

	@Before
	public void setUp() {
		// Storage must be mounted before deleteAllUser runs. The second test shows that nothing is
		// kept while it is unmounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dao = SdcardUserDao.getInstance(context);
		// Clears whatever an earlier test stored, so each test starts empty.
		dao.deleteAllUser();
	}

	@Test
	public void usersAreKeptNewestFirstUpdatedAndDeleted() {
		// ann has time 1 and ben has time 2, so ben is listed first.
		assertTrue(dao.addUser(Arrays.asList(user("ann", 1), user("ben", 2))));
		assertEquals("[ben, ann]", names(dao.queryAllUser()));
		LoginUser ann = dao.queryUser(null, new String[] { "id-ann" });
		assertEquals("pw-ann", ann.getPassword());

		ann.setPassword("changed");
		// Raising ann's time to 3, above ben's 2, moves her ahead of ben.
		ann.setLastLoginTime(3);
		assertTrue(dao.updateUser(ann));
		assertEquals("[ann, ben]", names(dao.queryAllUser()));
		assertEquals("changed", dao.queryUser(null, new String[] { "id-ann" }).getPassword());

		assertTrue(dao.deleteUser(ann));
		assertEquals("[ben]", names(dao.queryAllUser()));
		assertTrue(dao.deleteAllUser());
		assertEquals("[]", names(dao.queryAllUser()));
	}

	@Test
	public void withoutMountedStorageNothingIsKept() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertFalse(dao.addUser(Arrays.asList(user("ann", 1))));
		// With storage unmounted the query yields null, not an empty list.
		assertNull(dao.queryAllUser());
	}

	@Test
	public void adapterListsAllButTheNewestAndItsClicksPickAndDelete() {
		// Stored order is cat (3), ben (2), ann (1). The adapter leaves out cat, so it has two
		// rows: ben, then ann.
		dao.addUser(Arrays.asList(user("ann", 1), user("ben", 2), user("cat", 3)));
		LoginUsernameAdapter adapter = new LoginUsernameAdapter(context, dao.queryAllUser());
		assertEquals(2, adapter.getCount());
		View ben = adapter.getView(0, null, null);
		View ann = adapter.getView(1, null, null);
		assertEquals("ben", ((TextView) row(ben, "tv_item_username")).getText().toString());
		assertEquals("ann", ((TextView) row(ann, "tv_item_username")).getText().toString());

		// Clicking ann's name makes her NOW_LOGIN_USER and moves her to the front of the stored
		// list, ahead of cat.
		row(ann, "tv_item_username").performClick();
		assertEquals("ann", PaymentConstants.NOW_LOGIN_USER.getName());
		assertEquals("[ann, cat, ben]", names(dao.queryAllUser()));

		// Deleting ben through his row's icon removes him from the adapter, leaving ann alone, and
		// from the store, leaving ann and cat.
		row(ben, "iv_login_item_delete_user").performClick();
		assertEquals(1, adapter.getCount());
		assertEquals("ann", ((LoginUser) adapter.getItem(0)).getName());
		assertEquals("[ann, cat]", names(dao.queryAllUser()));
	}

	/**
	 * Ids are resolved by resource name through ResourceHelper, not through generated constants.
	 */
	private View row(View row, String id) {
		return row.findViewById(ResourceHelper.getInstance().getResourceId(context, "id", id));
	}

	/**
	 * Password and id are derived from the name: ann gets pw-ann and id-ann.
	 */
	private static LoginUser user(String name, long time) {
		LoginUser user = new LoginUser();
		user.setName(name);
		user.setPassword("pw-" + name);
		user.setUserId("id-" + name);
		user.setLastLoginTime(time);
		return user;
	}

	/**
	 * Renders names through List.toString, for example "[ben, ann]". The list must not be null.
	 */
	private static String names(List users) {
		List<String> names = new ArrayList<>();
		for (Object user : users) {
			names.add(((LoginUser) user).getName());
		}
		return names.toString();
	}
}
