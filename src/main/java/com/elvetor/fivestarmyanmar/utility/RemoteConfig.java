/*
 * Names the keys for remote configuration values; three of them equal KeyConfig strings, while the
 * domain key differs from KeyConfig.DYNAMIC_DOMAIN.
 */
package com.elvetor.fivestarmyanmar.utility;

public class RemoteConfig {

    public static final String MAINTENANCE_IS_FORCE_KILL_APP = "maintenance_is_force_kill_app";
    public static final String MAINTENANCE_ALERT_MASSAGE = "maintenance_alert_massage";
    public static final String IS_SHOW_SKIP_BUTTON_OTP = "is_show_skip_button_otp";
    public static final String FIVE_STAR_DYNAMIC_DOMAIN = "fivestar_dynamic_domain";


}
