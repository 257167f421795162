/*
 * Covers login and logout through the login menu, one banner replacing another, downloading effect
 * content from a temporary folder set as the content URL, and the campaign popup shown on the
 * editor. Each test starts its own editor, and shared singletons such as EffectsManager and
 * ModeManager carry state between the steps.
 */
package com.calridor.express;

import static com.calridor.express.TestApp.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.*;
import com.calridor.banner.*;
import com.calridor.expresshl.R;
import com.calridor.framework.*;
import java.nio.file.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Account, banners, effect downloads and campaigns. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Opens the login menu, picks the item with the given id, types m into the email field of the
	 * "login" fragment when m is non-null, then presses OK; with null the field keeps its text.
	 */
	private static void login(CalridorExpressActivity e, String id, String m) throws Exception {
		click(e.findViewById(R.id.login));
		click(item(e.loginMenuGroup, id));
		var v = e.getFragmentManager().findFragmentByTag("login").getView();
		if (m != null) ((TextView) v.findViewById(R.id.login_email)).setText(m);
		click(v.findViewById(R.id.login_ok));
	}

	@Test
	public void logInAndOut() throws Exception {
		var e = editor();
		TextView b = e.findViewById(R.id.login);
		login(e, "login-login", "x");
		// An email of just "x" fails, and the failure shows as a toast.
		assertEquals(e.getString(R.string.signin_failed_message), ShadowToast.getTextOfLatestToast());
		var m = e.mainMenuBar.getChildAt(0);
		login(e, "login-login", "ann@calridor.com");
		// The login button text and the mode number are joined into one string, so one assert
		// checks both; the mode becomes 1 after a successful login.
		assertEquals("ann1", b.getText() + "" + ModeManager.getInstance().getMode());
		// A successful login rebuilds the main menu bar, so its first child is a different view.
		assertNotSame(m, e.mainMenuBar.getChildAt(0));
		login(e, "login-accountsetting", null);
		// The account setting item logs out: the button goes back to general_log_in and the mode
		// to 0.
		assertEquals(e.getString(R.string.general_log_in) + 0, b.getText() + "" + ModeManager.getInstance().getMode());
	}

	@Test
	public void banners() throws Exception {
		var e = editor();
		var m = e.getFragmentManager();
		var a = BannerFragment.newInstance(e, "A", new BannerResultHandler(e));
		var b = BannerFragment.newInstance(e, () -> "B", new BannerResultHandler(e));
		// Both fragments are shown under the same tag, each after dismissBanner, so the second one
		// replaces the first.
		for (var f : new BannerFragment[] {a, b}) {
			e.dismissBanner();
			f.show(m, "banners");
			settle();
		}
		assertTrue(!a.isAdded() && b == m.findFragmentByTag("banners"));
		// The positive button of the banner dialog removes b, leaving nothing under the tag.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertNull(m.findFragmentByTag("banners"));
	}

	@Test
	public void downloads() throws Exception {
		// The temporary folder acts as the content source, holding the index, a copied image and
		// an empty text file.
		var d = Files.createTempDirectory("c");
		var i = d.resolve("index.txt");
		Files.copy(Paths.get("stubs/content/summer.png"), d.resolve("summer.png"));
		Files.write(d.resolve("summer.txt"), new byte[0]);
		var c = "campaign|summer|L|s|summer.png\n";
		Files.write(i, c.getBytes());
		var m = EffectsManager.getInstance();
		m.getPreferences().edit().putString(EffectsManager.CONTENT_URL, d.toUri() + "").commit();
		var e = editor();
		click(item(e.mainMenuBar, "campaign"));
		var n = (TextView) item(e.popupMenuGroup, "campaign-download");
		// The editor has already read an index with only the campaign line; the pack line is added
		// in front before download() reads it again.
		Files.write(i, ("pack|summer|effect|S|summer\n" + c).getBytes());
		m.download();
		settle();
		// The label taken from the campaign row before the download reports the same L, now at
		// 100%.
		assertEquals("L 100%", n.getText());
		assertNotNull(m.findEffectInfo(0, "summer"));
		// The campaign's pack, with no items yet, opens and closes again.
		e = editor();
		click(item(e.mainMenuBar, "campaign"));
		click(item(e.popupMenuGroup, "effect"));
		click(e.findViewById(R.id.tool_cancel));
		assertNull(e.getCurrentTool());
	}

	@Test
	public void campaign() throws Exception {
		// The campaign popup is showing as soon as the editor starts.
		var e = editor();
		var p = e.campaignPopup;
		assertTrue(p.isShowing());
		e.onBackPressed();
		assertFalse(p.isShowing());
		click(item(e.mainMenuBar, "campaign"));
		click(item(e.popupMenuGroup, "campaign-info"));
		assertTrue(p.isShowing());
		e.onBackPressed();
		// Reporting the current campaign as downloaded closes the popup once queued work has run.
		e.onCampaignDownloaded(EffectsManager.getInstance().getCurrentCampaign());
		settle();
		assertFalse(p.isShowing());
		// Afterwards the startup screen shows its campaign splash.
		assertTrue(Robolectric.buildActivity(StartupActivity.class).setup().get().findViewById(R.id.campaign_splash).isShown());
	}
}
