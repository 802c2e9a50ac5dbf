/*
 * Checks that launching the app opens the login screen with its email and password fields, both
 * login buttons and the register and forgot links. It also checks that the server address
 * AppDriver stored survives the launch, because the base activity writes the default domain only
 * when none is stored.
 */
package com.elvetor.fivestarmyanmar;

import com.elvetor.fivestarmyanmar.login.LoginActivity;
import com.elvetor.fivestarmyanmar.utility.KeyConfig;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void launcherOpensLoginScreenWithItsFieldsAndKeepsTheStoredDomain() {
        driver.launch();
        assertTrue(driver.activity() instanceof LoginActivity);
        String screen = driver.screen();
        for (String id : new String[]{"edt_email", "edt_pass", "btn_login", "btn_login_bus", "txt_register", "btn_forgot"}) {
            // Edit fields print as [edit id] and other views as [id], so the prefix follows the
            // edt naming.
            assertTrue(id, screen.contains("[" + (id.startsWith("edt") ? "edit " : "") + id + "]"));
        }
        assertEquals(driver.server.baseUrl(), new SavePrefer(driver.app).getStringValueWithKey(KeyConfig.DYNAMIC_DOMAIN));
    }
}
