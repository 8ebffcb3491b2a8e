package com.pelvodex.paymentcenter.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.pelvodex.paymentcenter.dao.impl.SdcardUserDao;
import com.pelvodex.paymentcenter.dao.impl.UserAccountDaoImpl;
import com.pelvodex.paymentcenter.entity.LoginUser;
import com.pelvodex.paymentcenter.util.PaymentConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private StubServer server;
	private UserAccountDaoImpl service;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(0);
		server.useAsProxy();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SdcardUserDao.getInstance(RuntimeEnvironment.getApplication()).deleteAllUser();
		PaymentConstants.USER_TYPE = "";
		PaymentConstants.NOW_LOGIN_USER = new LoginUser();
		service = UserAccountDaoImpl.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
		PaymentConstants.USER_TYPE = "";
		PaymentConstants.NOW_LOGIN_USER = new LoginUser();
	}

	@Test
	public void registerRemembersTheAccountAndATakenNameIsRefused() {
		PaymentCenterRegist page = open("alice", "secret");
		page.registerButton.performClick();
		waitFor(page::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertCurrentAndRemembered("alice", "secret");

		PaymentCenterRegist again = open("alice", "other");
		again.registerButton.performClick();
		waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void doneKeyRegistersLikeTheButton() {
		PaymentCenterRegist page = open("bob", "pw");
		page.passwordEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(page::isFinishing);
		assertCurrentAndRemembered("bob", "pw");
	}

	@Test
	public void emptyFieldToastsAndBackCloses() {
		PaymentCenterRegist page = open("carol", "");
		page.registerButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("帐号和密码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, page.progressDialog);
		page.backButton.performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void guestRegisteringIsBoundToTheTypedNameAndARefusalToasts() throws Exception {
		LoginUser guest = becomeGuest();
		PaymentCenterRegist page = open("dave", "newpass");
		page.registerButton.performClick();
		waitFor(page::isFinishing);
		assertCurrentAndRemembered("dave", "newpass");
		assertEquals(guest.getXuid(), PaymentConstants.NOW_LOGIN_USER.getXuid());
		assertEquals(guest.getXuid(), new JSONObject(service.login("dave", "newpass")).getString("xuid"));

		PaymentCenterRegist next = open("ivan", "pw2");
		next.registerButton.performClick();
		waitFor(next::isFinishing);
		assertCurrentAndRemembered("ivan", "pw2");
		assertFalse(guest.getXuid().equals(PaymentConstants.NOW_LOGIN_USER.getXuid()));
		assertEquals("1", new JSONObject(service.login("dave", "newpass")).getString("status"));

		becomeGuest().setPassword("wrong");
		PaymentCenterRegist refused = open("erin", "pw");
		refused.registerButton.performClick();
		waitFor(() -> "绑定失败，原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refused.isFinishing());
		assertFalse(refused.progressDialog.isShowing());
	}

	@Test
	public void unreachableServerToastsNetworkFailure() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		PaymentCenterRegist page = open("henry", "pw");
		page.registerButton.performClick();
		waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
	}

	@Test
	public void accountServiceAnswers() throws Exception {
		assertEquals("1", new JSONObject(service.regist("frank", "pw", "")).getString("status"));
		assertEquals("0", new JSONObject(service.checkUserName("frank")).getString("status"));
		assertEquals("1", new JSONObject(service.checkUserName("gina")).getString("status"));
		assertEquals("0", new JSONObject(service.login("frank", "bad")).getString("status"));
		assertEquals("0", new JSONObject(service.loginOut("frank")).getString("status"));
		assertEquals("1", new JSONObject(service.login("frank", "pw")).getString("status"));
		assertEquals("1", new JSONObject(service.loginOut("frank")).getString("status"));
	}

	/** The host's guest start: autoRegist, then the answer becomes the current user. */
	private LoginUser becomeGuest() throws Exception {
		JSONObject answer = new JSONObject(service.autoRegist());
		LoginUser guest = new LoginUser();
		guest.setName(answer.getString("xname"));
		guest.setPassword(answer.getString("xpass"));
		guest.setUserId(answer.getString("xuid"));
		PaymentConstants.NOW_LOGIN_USER = guest;
		PaymentConstants.USER_TYPE = PaymentConstants.USER_TYPE_AUTO;
		return guest;
	}

	private static PaymentCenterRegist open(String account, String password) {
		PaymentCenterRegist page = Robolectric.buildActivity(PaymentCenterRegist.class).setup().get();
		page.accountEdit.setText(account);
		page.passwordEdit.setText(password);
		return page;
	}

	private static void assertCurrentAndRemembered(String name, String password) {
		LoginUser remembered = (LoginUser) SdcardUserDao.getInstance(RuntimeEnvironment.getApplication()).queryAllUser().get(0);
		assertEquals(name, PaymentConstants.NOW_LOGIN_USER.getName());
		assertEquals(name, remembered.getName());
		assertEquals(password, remembered.getPassword());
		assertEquals(PaymentConstants.NOW_LOGIN_USER.getXuid(), remembered.getXuid());
	}

	private static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}
}
