/*
 * Runs the account screens end to end through the device helper, from the drawer's login button
 * through sign-in, registration, password recovery, logout, profile editing and password change.
 * Each test starts the app with no session, then checks the activity on top, the latest toast and
 * the texts on screen. The expected messages are what the store replies. A name edited in one
 * session is checked again after a fresh login, so the test sees the value the store kept and not
 * only the app's copy.
 */
package com.syvetor.store.wooteamkalaco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvetor.store.wooteamkalaco.activity.HomeActivity;
import com.syvetor.store.wooteamkalaco.activity.LoginRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Account: log in, register, reset a forgotten password, log out, edit the profile, change the password. */
public class AccountTest extends AppTest {

    // The session is a process-wide singleton: start and leave every test logged out.
    @Before
    @After
    public void loggedOut() {
        // A zero user id and no stored customer JSON are the logged-out state that
        // logOutClearsTheCustomer asserts after tapping Logout.
        UserSession session = UserSession.getInstance(app);
        session.setUserId(0);
        session.removeCustomerJson();
    }

    /**
     * The assert fails fast if the drawer button opened some other screen, before any typing goes
     * into the wrong fields.
     */
    private void openLogin() {
        start();
        device.openDrawer();
        device.tapId("login_register_btn");
        assertEquals(LoginRegisterActivity.class, device.top().getClass());
    }

    /**
     * Types into whatever screen is on top and taps sign in; each caller checks which activity is
     * on top afterwards.
     */
    private void logIn(String login, String password) {
        device.type("emailInput", login);
        device.type("passwordInput", password);
        device.tapId("signInButton");
    }

    /**
     * With no toast shown yet, this gives the text "null", which matches none of the expected
     * messages.
     */
    private String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInShowsTheCustomerInTheDrawerAndAWrongPasswordTheServersError() {
        openLogin();
        // A refused login leaves the login screen on top, so the next logIn retypes into the same
        // fields.
        logIn("sara@example.com", "wrong");
        assertEquals(LoginRegisterActivity.class, device.top().getClass());
        assertEquals("The password you entered is incorrect.", toast());

        logIn("sara@example.com", "kala1234");
        assertEquals(HomeActivity.class, device.top().getClass());
        device.openDrawer();
        assertTrue(device.texts().contains("Sara Ahmadi"));
        assertFalse(device.texts().contains("Log in or register"));
    }

    @Test
    public void registeringLogsTheNewCustomerInAndATakenEmailIsRefused() {
        openLogin();
        device.tapText("Register");
        device.type("firstNameInput", "Nima");
        device.type("lastNameInput", "Karimi");
        device.type("usernameInput", "nima");
        device.type("emailInput", "SARA@example.com");
        device.type("passwordInput", "secret99");
        device.tapId("registerButton");
        assertEquals("An account is already registered with your email address.", toast());
        assertEquals(LoginRegisterActivity.class, device.top().getClass());

        // Only the email is retyped; the names, username and password keep the values typed above.
        device.type("emailInput", "nima@example.com");
        device.tapId("registerButton");
        assertEquals(HomeActivity.class, device.top().getClass());
        assertEquals("nima", app.getCustomer().getUsername());
        device.openDrawer();
        assertTrue(device.texts().contains("Nima Karimi"));
    }

    @Test
    public void aForgottenPasswordIsResetOnlyForAKnownLogin() {
        openLogin();
        device.tapId("forgotPasswordButton");
        device.type("emailInput", "nobody@example.com");
        device.tapId("sendRecoveryLinkButton");
        assertEquals("Invalid username or email.", toast());

        // A username is accepted where an email was refused, so either form of login is looked up.
        device.type("emailInput", "sara");
        device.tapId("sendRecoveryLinkButton");
        assertTrue(device.texts().contains("Password recovery email sent"));
    }

    @Test
    public void logOutClearsTheCustomer() {
        openLogin();
        logIn("sara", "kala1234");
        device.openDrawer();
        device.tapText("Logout");

        assertFalse(app.getUserSession().userIsLoggedIn());
        assertNull(app.getUserSession().getCustomerJson());
        device.openDrawer();
        assertTrue(device.texts().contains("Log in or register"));
        assertFalse(device.texts().contains("Edit profile"));
    }

    @Test
    public void anEditedNameShowsInTheDrawerAndIsKeptByTheStore() {
        openLogin();
        logIn("sara@example.com", "kala1234");
        device.openDrawer();
        device.tapText("Edit profile");
        device.type("firstNameInput", "Sarah");
        device.tapId("btn_save");
        assertEquals("Profile successfully updated", toast());
        device.back();
        device.openDrawer();
        assertTrue(device.texts().contains("Sarah Ahmadi"));

        // a fresh login reads the customer back from the store
        device.tapText("Logout");
        device.openDrawer();
        device.tapId("login_register_btn");
        logIn("sara@example.com", "kala1234");
        device.openDrawer();
        assertTrue(device.texts().contains("Sarah Ahmadi"));
    }

    @Test
    public void changingThePasswordChecksTheCurrentOne() {
        openLogin();
        logIn("sara@example.com", "kala1234");
        device.openDrawer();
        device.tapText("Edit profile");
        device.tapId("change_password_btn");
        // This error shows as text on the screen, not as a toast.
        device.type("currentPasswordInput", "not-it");
        device.type("newPasswordInput", "newpass1");
        device.type("newPasswordConfirmationInput", "newpass1");
        device.tapId("btnSubmit");
        assertTrue(device.texts().contains("Invalid password"));

        // The two new password fields keep "newpass1"; only the current password is corrected.
        device.type("currentPasswordInput", "kala1234");
        device.tapId("btnSubmit");
        assertEquals("Password successfully updated", toast());
    }
}
