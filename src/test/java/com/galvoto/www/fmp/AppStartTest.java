/*
 * Checks how the app starts. The manifest's launcher must be Main, and the running application
 * must be TheApp. With no stored login, Main shows the login button and stays open. With a stored
 * login, it starts the main menu, or the country picker when the country is still NS.
 */
package com.galvoto.www.fmp;

import android.view.View;

import com.galvoto.fmp.R;
import com.galvoto.www.fmp.activity.Main;
import com.galvoto.www.fmp.activity.MainMenuActivity;
import com.galvoto.www.fmp.activity.SelectCountryActivity;
import com.galvoto.www.fmp.base.TheApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts from its manifest and Main routes by the stored login.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void newUserSeesTheFacebookButton() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TheApp);
        assertEquals(Main.class.getName(), launcher().getComponent().getClassName());
        Main main = start(Main.class, launcher());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_button).getVisibility());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void storedLoginWithCountryGoesToTheMainMenu() throws Exception {
        login(newSocialToken(), "AR");
        Main main = start(Main.class, launcher());
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Handing over to the main menu also finishes Main, unlike the first test, where Main
        // stays open.
        assertTrue(main.isFinishing());
    }

    @Test
    public void storedLoginWithoutCountryGoesToSelectCountry() throws Exception {
        login(newSocialToken(), "NS");
        Main main = start(Main.class, launcher());
        assertEquals(SelectCountryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
