package com.sydato.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.android.app.activity.ResetPasswordActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.app.activity.registration.SignUpActivity;
import com.sydato.android.app.activity.registration.old.LoginOldActivity;
import com.sydato.android.app.dialog.LoginPrompt;
import com.sydato.android.appcore.R;
import com.sydato.android.persistence.CurrentUserState;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The login screens against the stub server: email sign-in, errors, sign-up, provider sign-in,
 * reset password, terms and the login prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private abstract static class Until {
        abstract boolean done();
    }

    @BeforeClass
    public static void startServer() {
        StubServer.start(8765);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static boolean waitFor(Until until) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (until.done()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    private static void type(Activity a, int page, int id, String text) {
        ((EditText) a.findViewById(page).findViewById(id)).setText(text);
    }

    private static void click(Activity a, int page, int id) {
        a.findViewById(page).findViewById(id).performClick();
    }

    private static boolean finishes(final Activity a) throws InterruptedException {
        return waitFor(new Until() {
            boolean done() {
                return a.isFinishing();
            }
        });
    }

    private static boolean onSecondPage(final Activity a) throws InterruptedException {
        return waitFor(new Until() {
            boolean done() {
                return a.findViewById(R.id.dual_secondary).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void emailSignInReturnsOkWithTheUserStored() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.dual_primary, R.id.email_field, "ada@example.com");
        type(a, R.id.dual_primary, R.id.password_field, "analytical1");
        click(a, R.id.dual_primary, R.id.signinButton);

        assertTrue(finishes(a));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getResultIntent().getComponent().getClassName());
        assertEquals("tok-ada-1", CurrentUserState.getInstance(a).getData().getToken());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndTheFormAgain() throws Exception {
        final LoginOldActivity a = Robolectric.buildActivity(LoginOldActivity.class).setup().get();
        type(a, R.id.dual_primary, R.id.email_field, "ada@example.com");
        type(a, R.id.dual_primary, R.id.password_field, "wrong-one1");
        click(a, R.id.dual_primary, R.id.signinButton);
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());

        assertTrue(waitFor(new Until() {
            boolean done() {
                return a.getString(R.string.UNKNOWN_ERROR).equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(View.VISIBLE, a.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
        assertTrue(a.findViewById(R.id.signinButton).isEnabled());
        assertFalse(a.isFinishing());
        assertNull(CurrentUserState.getInstance(a).getData());
    }

    @Test
    public void signUpCreatesTheAccountAndSignsIn() throws Exception {
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        assertTrue(onSecondPage(a));
        int page = R.id.dual_secondary;
        type(a, page, R.id.email_field, "grace@example.com");
        type(a, page, R.id.password_field, "cobol1959");
        type(a, page, R.id.first_name, "Grace");
        type(a, page, R.id.last_name, "Hopper");
        click(a, page, R.id.radioButtonFemale);
        // The avatar comes from the system picker (answered here with a photo file).
        File photo = new File(a.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        click(a, page, R.id.avatar_selector);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(a, page, R.id.submit);

        assertTrue(finishes(a));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(SignUpActivity.class.getName(), shadowOf(a).getResultIntent().getComponent().getClassName());
        assertEquals("Hopper", StubServer.account("grace@example.com").get("lastName").getAsString());
        assertEquals("female", StubServer.account("grace@example.com").get("gender").getAsString());
        assertEquals(String.valueOf(photo.length()), StubServer.account("grace@example.com").get("avatarSize").getAsString());
        assertEquals("grace@example.com", CurrentUserState.getInstance(a).getData().getEmail());
    }

    @Test
    public void registerWithABadEmailSendsNothing() throws Exception {
        LoginOldActivity a = Robolectric.buildActivity(LoginOldActivity.class).setup().get();
        type(a, R.id.dual_primary, R.id.email_field, "not-an-email");
        type(a, R.id.dual_primary, R.id.password_field, "secret123");
        click(a, R.id.dual_primary, R.id.registerButton);
        assertTrue(onSecondPage(a));
        int page = R.id.dual_secondary;
        assertEquals("not-an-email", ((TextView) a.findViewById(page).findViewById(R.id.email_field)).getText().toString());
        type(a, page, R.id.first_name, "Bad");
        type(a, page, R.id.last_name, "Email");
        int before = StubServer.requests().size();
        click(a, page, R.id.submit);
        ShadowLooper.idleMainLooper();
        Thread.sleep(200);

        assertEquals(a.getString(R.string.BAD_EMAIL_FORMAT), ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.requests().size());
        assertNull(StubServer.account("not-an-email"));
        // back returns to the sign-in page rather than closing
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.dual_primary).getVisibility());
        assertFalse(a.isFinishing());
    }

    @Test
    public void unknownProviderAccountLandsOnThePrefilledCreateUserPage() throws Exception {
        System.setProperty("standin.signin.account", "katherine-johnson");
        try {
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(a, R.id.dual_primary, R.id.facebook_button);
            assertTrue(onSecondPage(a));
            int page = R.id.dual_secondary;
            assertEquals("Katherine", ((TextView) a.findViewById(page).findViewById(R.id.first_name)).getText().toString());
            assertEquals("Johnson", ((TextView) a.findViewById(page).findViewById(R.id.last_name)).getText().toString());
            assertEquals(View.GONE, a.findViewById(page).findViewById(R.id.email_field).getVisibility());

            click(a, page, R.id.submit);
            assertTrue(finishes(a));
            assertEquals("facebook", StubServer.account("fb-katherine-johnson-token").get("provider").getAsString());
            assertEquals("Katherine", CurrentUserState.getInstance(a).getData().getFirstName());
        } finally {
            System.clearProperty("standin.signin.account");
        }
    }

    @Test
    public void forgotPasswordReachesTheStubServer() throws Exception {
        LoginOldActivity login = Robolectric.buildActivity(LoginOldActivity.class).setup().get();
        type(login, R.id.dual_primary, R.id.email_field, "alan@example.com");
        click(login, R.id.dual_primary, R.id.forgot_password);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());

        final ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        assertEquals("alan@example.com", ((TextView) a.findViewById(R.id.email_field)).getText().toString());
        a.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(new Until() {
            boolean done() {
                return StubServer.passwordResets().contains("alan@example.com")
                        && a.findViewById(R.id.submit).isEnabled();
            }
        }));
        final TextView status = (TextView) a.findViewById(R.id.reset_status);
        assertEquals(a.getString(R.string.RESET_PASSWORD_SENT, "alan@example.com"), status.getText().toString());

        ((TextView) a.findViewById(R.id.email_field)).setText("nobody@example.com");
        a.findViewById(R.id.submit).performClick();
        assertTrue(waitFor(new Until() {
            boolean done() {
                return status.getText().toString().equals(a.getString(R.string.RESET_PASSWORD_UNKNOWN_EMAIL, "nobody@example.com"));
            }
        }));
    }

    @Test
    public void termsOpenWebActivityWithTheUrl() throws Exception {
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        assertTrue(onSecondPage(a));
        click(a, R.id.dual_secondary, R.id.terms);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(0);

        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(a.getString(R.string.url_terms), intent.getStringExtra("dataSource"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(a.getString(R.string.url_terms), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void loginPromptSignInOpensLoginActivity() {
        WebActivity host = Robolectric.buildActivity(WebActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) LoginPrompt.start(R.string.SIGN_IN, host);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
