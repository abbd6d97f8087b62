/*
 * Each test fills in one of the sign-in screens under Robolectric, clicks through it and then
 * checks what came out: the activity result, the toast, the stored current user, and what
 * StubServer recorded. The layout holds two pages, dual_primary and dual_secondary, which reuse
 * the same field ids (email_field and password_field appear on both). For that reason type and
 * click always find the page first and then the view inside it. awaitFinish and awaitSecondPage
 * hand waitFor the two conditions that most tests wait on.
 */
package com.sydato.android.login;

import static com.sydato.android.TestSupport.*;
import static org.junit.Assert.*;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The login screens against the stub server: email sign-in, errors, sign-up, provider sign-in,
 * reset password, terms and the login prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void beforeClass() {
        // One server serves every test in the class; afterClass stops it.
        startServer();
    }

    @AfterClass
    public static void afterClass() {
        stopServer();
    }

    /**
     * The lookup is limited to the given page because an activity-wide
     * findViewById(R.id.email_field) could return the field on the other page.
     */
    private static void type(Activity a, int page, int id, String text) {
        ((EditText) a.findViewById(page).findViewById(id)).setText(text);
    }

    private static void click(Activity a, int page, int id) {
        // performClick runs the view's listener right away, on the test thread; anything the
        // listener hands to the network still has to be waited for.
        a.findViewById(page).findViewById(id).performClick();
    }

    private static void awaitFinish(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // isFinishing turns true once the activity has called finish, and these tests read
                // the result code and intent only after that.
                return a.isFinishing();
            }
        });
    }

    private static void awaitSecondPage(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The secondary page is visible from the start on SignUpActivity, and on the login
                // screens it appears after register or provider sign-in.
                return a.findViewById(R.id.dual_secondary).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void emailSignInReturnsOkWithTheUserStored() throws Exception {
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.dual_primary, R.id.email_field, "ada@example.com");
        type(a, R.id.dual_primary, R.id.password_field, "analytical1");
        // Sign-in goes to the server in the background, so the result is only read after
        // awaitFinish.
        click(a, R.id.dual_primary, R.id.signinButton);

        awaitFinish(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result intent names the finishing screen itself: LoginActivity here, and
        // SignUpActivity in the sign-up test.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getResultIntent().getComponent().getClassName());
        // The token comes from the server's answer for this account, which shows that the user was
        // saved and not just accepted.
        assertEquals("tok-ada-1", CurrentUserState.getInstance(a).getData().getToken());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndTheFormAgain() throws Exception {
        // The variable is declared final because the anonymous Callable below reads it.
        final LoginOldActivity a = open(LoginOldActivity.class, null);
        type(a, R.id.dual_primary, R.id.email_field, "ada@example.com");
        type(a, R.id.dual_primary, R.id.password_field, "wrong-one1");
        click(a, R.id.dual_primary, R.id.signinButton);
        // This is checked straight after the click, before any answer arrives: the loading view
        // replaces the form while the request runs.
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A wrong password is reported with the generic UNKNOWN_ERROR text, so the wait
                // compares against that string.
                return a.getString(R.string.UNKNOWN_ERROR).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the failure the form comes back with the button enabled again, the screen stays
        // open and no user is stored.
        assertEquals(View.VISIBLE, a.findViewById(R.id.content).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
        assertTrue(a.findViewById(R.id.signinButton).isEnabled());
        assertFalse(a.isFinishing());
        assertNull(CurrentUserState.getInstance(a).getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signUpCreatesTheAccountAndSignsIn() throws Exception {
        SignUpActivity a = open(SignUpActivity.class, null);
        // SignUpActivity opens on its secondary page; the fields are only filled in once that page
        // is visible.
        awaitSecondPage(a);
        int page = R.id.dual_secondary;
        type(a, page, R.id.email_field, "grace@example.com");
        type(a, page, R.id.password_field, "cobol1959");
        type(a, page, R.id.first_name, "Grace");
        type(a, page, R.id.last_name, "Hopper");
        // Choosing the female radio button is what makes the server store gender "female", which
        // is checked further down.
        click(a, page, R.id.radioButtonFemale);
        // The avatar comes from the system picker (answered here with a photo file).
        File photo = new File(a.getCacheDir(), "picked.jpg");
        // The stream is closed before the picker answers, so photo.length() matches the file's
        // complete size when it is compared with avatarSize.
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        click(a, page, R.id.avatar_selector);
        // started(a) returns the intent the avatar button fired; it has to be a GET_CONTENT
        // request for the system picker.
        Intent pick = started(a);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // receiveResult hands the activity a picker result as if the user had chosen the file's
        // URI.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(a, page, R.id.cover_selector);
        // The cover picker gets the same file; for the cover, the test only checks that the server
        // recorded a size.
        shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(a, page, R.id.submit);

        awaitFinish(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(SignUpActivity.class.getName(), shadowOf(a).getResultIntent().getComponent().getClassName());
        assertEquals("Hopper", StubServer.account("grace@example.com").get("lastName").getAsString());
        assertEquals("female", StubServer.account("grace@example.com").get("gender").getAsString());
        // The avatar size the server recorded equals the file's byte length.
        assertEquals(String.valueOf(photo.length()), StubServer.account("grace@example.com").get("avatarSize").getAsString());
        assertTrue(StubServer.account("grace@example.com").has("coverSize"));
        assertEquals("grace@example.com", CurrentUserState.getInstance(a).getData().getEmail());
    }

    @Test
    public void registerWithABadEmailSendsNothing() throws Exception {
        LoginOldActivity a = open(LoginOldActivity.class, null);
        type(a, R.id.dual_primary, R.id.email_field, "not-an-email");
        type(a, R.id.dual_primary, R.id.password_field, "secret123");
        click(a, R.id.dual_primary, R.id.registerButton);
        awaitSecondPage(a);
        int page = R.id.dual_secondary;
        assertEquals("not-an-email", text(a.findViewById(page).findViewById(R.id.email_field)));
        type(a, page, R.id.first_name, "Bad");
        type(a, page, R.id.last_name, "Email");
        // The request count is taken just before submit, so the equality check later proves the
        // bad email never reached the server.
        int before = StubServer.requests().size();
        click(a, page, R.id.submit);
        idle(0);
        // Idling the main looper and then sleeping 200 ms gives any background request time to
        // arrive; without this a late request could slip past the count.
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
        // This system property selects the account that provider sign-in returns in this test; the
        // finally block clears it so later tests run without it.
        System.setProperty("standin.signin.account", "katherine-johnson");
        try {
            LoginActivity a = open(LoginActivity.class, null);
            // A provider account the server does not know leads to the create-user page, with
            // names already filled in from the provider.
            click(a, R.id.dual_primary, R.id.facebook_button);
            awaitSecondPage(a);
            int page = R.id.dual_secondary;
            assertEquals("Katherine", text(a.findViewById(page).findViewById(R.id.first_name)));
            assertEquals("Johnson", text(a.findViewById(page).findViewById(R.id.last_name)));
            // The email field is hidden on this page because the account comes from the provider.
            assertEquals(View.GONE, a.findViewById(page).findViewById(R.id.email_field).getVisibility());

            click(a, page, R.id.submit);
            awaitFinish(a);
            // The server keys the new account by the provider's token and records "facebook" as
            // its provider.
            assertEquals("facebook", StubServer.account("fb-katherine-johnson-token").get("provider").getAsString());
            assertEquals("Katherine", CurrentUserState.getInstance(a).getData().getFirstName());
        } finally {
            System.clearProperty("standin.signin.account");
        }
    }

    @Test
    public void forgotPasswordReachesTheStubServer() throws Exception {
        LoginOldActivity login = open(LoginOldActivity.class, null);
        type(login, R.id.dual_primary, R.id.email_field, "alan@example.com");
        // The email typed on the login page travels in the intent that starts
        // ResetPasswordActivity.
        click(login, R.id.dual_primary, R.id.forgot_password);
        Intent intent = started(login);
        assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());

        // Opening the reset screen with that same intent is what pre-fills its email field.
        final ResetPasswordActivity a = open(ResetPasswordActivity.class, intent);
        assertEquals("alan@example.com", text(a, R.id.email_field));
        a.findViewById(R.id.submit).performClick();
        // The wait also checks that submit is enabled again, not only that the server saw the
        // reset, so the screen has finished handling the answer before the status text is read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.passwordResets().contains("alan@example.com")
                        && a.findViewById(R.id.submit).isEnabled();
            }
        });
        // The view is final so the second Callable can read it.
        final TextView status = (TextView) a.findViewById(R.id.reset_status);
        assertEquals(a.getString(R.string.RESET_PASSWORD_SENT, "alan@example.com"), status.getText().toString());

        ((TextView) a.findViewById(R.id.email_field)).setText("nobody@example.com");
        // An email the server does not know produces the RESET_PASSWORD_UNKNOWN_EMAIL text,
        // formatted with that address.
        a.findViewById(R.id.submit).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return status.getText().toString().equals(a.getString(R.string.RESET_PASSWORD_UNKNOWN_EMAIL, "nobody@example.com"));
            }
        });
    }

    @Test
    public void termsOpenWebActivityWithTheUrl() throws Exception {
        SignUpActivity a = open(SignUpActivity.class, null);
        awaitSecondPage(a);
        click(a, R.id.dual_secondary, R.id.terms);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The terms link opens a list dialog with two entries, and entry 0 leads to the terms
        // page.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(0);

        Intent intent = started(a);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The URL travels to WebActivity in the "dataSource" extra.
        assertEquals(a.getString(R.string.url_terms), intent.getStringExtra("dataSource"));
        WebActivity web = open(WebActivity.class, intent);
        // The WebView is taken from the first child of the content root, where the test expects it
        // to be.
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(a.getString(R.string.url_terms), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void loginPromptSignInOpensLoginActivity() {
        WebActivity host = open(WebActivity.class, null);
        AlertDialog dialog = (AlertDialog) LoginPrompt.start(R.string.SIGN_IN, host);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler finish before the started intent is read.
        idle(0);
        Intent intent = started(host);
        assertNotNull(intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
