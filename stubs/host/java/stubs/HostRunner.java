package stubs;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldario.tools.HttpDemoActivity;
import com.pelvodex.paymentcenter.ui.pay.MMYPayMain;
import com.pelvodex.paymentcenter.ui.usercenter.PaymentCenterRegist;
import com.pelvodex.paymentcenter.ui.usercenter.view.UsercenterLayout;
import com.welrerio.download.service.DownService;
import com.welrerio.ge.down.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, standing in for a device: starts the stand-in server, points the proxy setting at
 * it, installs the secure-pay app's stand-in service (unpaid), binds the download service, starts each screen of the app under Robolectric and prints what it shows.
 * Run: mvn -B test -Dtest=HostRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostRunner {

	@Test
	public void run() throws Exception {
		StubServer server = new StubServer(0);
		server.useAsProxy();
		SecurePayService.install(RuntimeEnvironment.getApplication(), new SecurePayService());
		Application app = RuntimeEnvironment.getApplication();
		DownService downService = Robolectric.setupService(DownService.class);
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownService.class),
				downService.onBind(null));
		try {
			show("MainActivity (download demo)", Robolectric.buildActivity(MainActivity.class).setup().get());

			Robolectric.buildActivity(HttpDemoActivity.class).setup();
			for (int i = 0; i < 200 && ShadowToast.shownToastCount() < 2; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			System.out.println("== HttpDemoActivity: last toast " + ShadowToast.getTextOfLatestToast());

			Intent pay = new Intent().putExtra("productName", "金币").putExtra("productPrice", "10.00")
					.putExtra("productDesc", "100 coins");
			show("MMYPayMain", Robolectric.buildActivity(MMYPayMain.class, pay).setup().get());
			show("PaymentCenterRegist", Robolectric.buildActivity(PaymentCenterRegist.class).setup().get());

			Activity host = Robolectric.buildActivity(Activity.class).setup().get();
			host.setContentView(new UsercenterLayout(host));
			show("UsercenterLayout", host);
		} finally {
			server.stop();
		}
	}

	private static void show(String title, Activity activity) {
		ShadowLooper.idleMainLooper();
		System.out.println("== " + title);
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
