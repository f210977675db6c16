package com.zenriren;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int app_logo = 2131165303;
        public static final int app_logo_light = 2131165304;
        public static final int ic_back_button = 2131165321;
        public static final int ic_batteries_quantity = 2131165322;
        public static final int ic_bluetooth = 2131165323;
        public static final int ic_bluetooth_light = 2131165324;
        public static final int ic_checking_battery_state = 2131165331;
        public static final int ic_clear = 2131165332;
        public static final int ic_clear_light = 2131165334;
        public static final int ic_close_menu = 2131165336;
        public static final int ic_complete = 2131165337;
        public static final int ic_download = 2131165338;
        public static final int ic_drat_mode = 2131165339;
        public static final int ic_edit_name = 2131165340;
        public static final int ic_error = 2131165341;
        public static final int ic_fail_fw_update = 2131165342;
        public static final int ic_flash = 2131165343;
        public static final int ic_home = 2131165344;
        public static final int ic_home_menu = 2131165345;
        public static final int ic_info = 2131165346;
        public static final int ic_launcher = 2131165348;
        public static final int ic_light_mode = 2131165349;
        public static final int ic_location = 2131165350;
        public static final int ic_location_light = 2131165351;
        public static final int ic_recconect = 2131165359;
        public static final int ic_rssi_0 = 2131165360;
        public static final int ic_rssi_0_light = 2131165361;
        public static final int ic_rssi_1 = 2131165362;
        public static final int ic_rssi_1_light = 2131165363;
        public static final int ic_rssi_2 = 2131165364;
        public static final int ic_rssi_2_light = 2131165365;
        public static final int ic_rssi_3 = 2131165366;
        public static final int ic_rssi_3_light = 2131165367;
        public static final int ic_rssi_4 = 2131165368;
        public static final int ic_rssi_4_light = 2131165369;
        public static final int ic_splash_bg = 2131165371;
        public static final int ic_success = 2131165372;
        public static final int ic_termometer = 2131165373;
        public static final int ic_update = 2131165374;
        public static final int ic_update_available = 2131165375;
        public static final int ic_update_fw_popup = 2131165376;
        public static final int ic_update_fw_popup_light = 2131165377;
        public static final int ic_update_fw_warning = 2131165378;
        public static final int ic_voltage = 2131165379;
        public static final int img_splash_bg = 2131165380;
        public static final int img_splash_bg_light = 2131165381;
        public static final int status_charging_dark = 2131165453;
        public static final int status_charging_disabled = 2131165454;
        public static final int status_charging_enabled_dark = 2131165455;
        public static final int status_charging_enabled_light = 2131165456;
        public static final int status_charging_light = 2131165457;
        public static final int status_discharging_full_dark = 2131165458;
        public static final int status_discharging_full_light = 2131165459;
        public static final int status_discharging_half_dark = 2131165460;
        public static final int status_discharging_half_light = 2131165461;
        public static final int status_discharging_low = 2131165462;
        public static final int status_high_temperature_warning_dark = 2131165463;
        public static final int status_high_temperature_warning_light = 2131165464;
        public static final int status_info = 2131165465;
        public static final int status_low_temperature_warning_dark = 2131165466;
        public static final int status_low_temperature_warning_light = 2131165467;
        public static final int status_overcurrent_dark = 2131165468;
        public static final int status_overcurrent_light = 2131165469;
        public static final int status_overvoltage = 2131165470;
        public static final int status_short_circuit_protection_off_dark = 2131165471;
        public static final int status_short_circuit_protection_off_light = 2131165472;
        public static final int status_short_circuit_protection_on_dark = 2131165473;
        public static final int status_short_circuit_protection_on_light = 2131165474;
        public static final int status_under_voltage_dark = 2131165475;
        public static final int status_under_voltage_light = 2131165476;

        private drawable() {
        }
    }

    public static final class font {
        public static final int poppins_bold = 2131230720;
        public static final int poppins_light = 2131230721;
        public static final int poppins_medium = 2131230722;
        public static final int poppins_regular = 2131230723;
        public static final int poppins_semibold = 2131230724;

        private font() {
        }
    }

    public static final class string {
        public static final int all_cancel = 2131755035;
        public static final int all_connect = 2131755036;
        public static final int all_disconnect = 2131755037;
        public static final int all_done = 2131755038;
        public static final int all_got_it = 2131755039;
        public static final int all_important = 2131755040;
        public static final int all_ok = 2131755041;
        public static final int all_open = 2131755042;
        public static final int all_press_for_details = 2131755043;
        public static final int all_save = 2131755044;
        public static final int all_search = 2131755045;
        public static final int all_stop = 2131755046;
        public static final int all_try_again = 2131755047;
        public static final int app_lock = 2131755049;
        public static final int app_lock_close = 2131755050;
        public static final int app_name = 2131755051;
        public static final int ble_off = 2131755053;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131755074;
        public static final int connected = 2131755076;
        public static final int default_web_client_id = 2131755079;
        public static final int details_battery_details = 2131755080;
        public static final int details_cell_voltage = 2131755081;
        public static final int details_current = 2131755082;
        public static final int details_cycles = 2131755083;
        public static final int details_power = 2131755084;
        public static final int details_remaining_capacity = 2131755085;
        public static final int details_status = 2131755086;
        public static final int details_temperature = 2131755087;
        public static final int details_total_capacity = 2131755088;
        public static final int details_voltage = 2131755089;
        public static final int disconnect = 2131755091;
        public static final int disconnected = 2131755092;
        public static final int disconnecting = 2131755093;
        public static final int enter_sleep_mode = 2131755095;
        public static final int enter_sleep_mode_fail = 2131755096;
        public static final int error_allow_bluetooth = 2131755098;
        public static final int error_allow_bluetooth_message = 2131755099;
        public static final int error_allow_bluetooth_permission = 2131755100;
        public static final int error_allow_bluetooth_permission_message = 2131755101;
        public static final int error_allow_location = 2131755102;
        public static final int error_allow_location_message = 2131755103;
        public static final int error_allow_location_permission = 2131755104;
        public static final int error_allow_location_permission_message = 2131755105;
        public static final int error_ble_hardware_is_absent = 2131755106;
        public static final int error_fail_launch = 2131755107;
        public static final int error_open_settings = 2131755109;
        public static final int error_request_permission = 2131755110;
        public static final int error_turn_on_bluetooth = 2131755111;
        public static final int gcm_defaultSenderId = 2131755116;
        public static final int google_api_key = 2131755117;
        public static final int google_app_id = 2131755118;
        public static final int google_crash_reporting_api_key = 2131755119;
        public static final int google_storage_bucket = 2131755120;
        public static final int home_cell_voltage = 2131755122;
        public static final int home_cycle = 2131755123;
        public static final int home_overall_charge = 2131755124;
        public static final int home_remaining_capacity = 2131755125;
        public static final int home_status = 2131755126;
        public static final int home_total_capacity = 2131755127;
        public static final int logging_has_stopped_message = 2131755132;
        public static final int logging_started_message = 2131755133;
        public static final int menu_auto_connect = 2131755167;
        public static final int menu_available_devices = 2131755168;
        public static final int menu_batteries = 2131755169;
        public static final int menu_battery_custom_name_hint = 2131755166;
        public static final int menu_battery_name = 2131755170;
        public static final int menu_battery_name_for = 2131755171;
        public static final int menu_connected_devices = 2131755172;
        public static final int menu_theme_title = 2131755173;
        public static final int menu_update_available = 2131755174;
        public static final int nmea = 2131755238;
        public static final int ota_battery_will_disconnect_automatically = 2131755242;
        public static final int ota_can_t_open_email_app = 2131755243;
        public static final int ota_can_t_open_phone_dial = 2131755244;
        public static final int ota_confirm_cancel = 2131755245;
        public static final int ota_enter_sleep_mode = 2131755246;
        public static final int ota_failed_enter_sleep_mode = 2131755247;
        public static final int ota_notification_message = 2131755248;
        public static final int ota_update_back_to_update = 2131755249;
        public static final int ota_update_boot_v_placeholder = 2131755250;
        public static final int ota_update_call = 2131755251;
        public static final int ota_update_checking_state = 2131755252;
        public static final int ota_update_contact_support_info = 2131755253;
        public static final int ota_update_current_ble_version_title = 2131755254;
        public static final int ota_update_current_boot_version_title = 2131755255;
        public static final int ota_update_current_version_title = 2131755256;
        public static final int ota_update_download = 2131755257;
        public static final int ota_update_downloading = 2131755258;
        public static final int ota_update_enter_sleep_mode_info = 2131755259;
        public static final int ota_update_enter_sleep_mode_state = 2131755260;
        public static final int ota_update_error_battery_not_connected = 2131755261;
        public static final int ota_update_error_battery_not_updated = 2131755262;
        public static final int ota_update_error_downloaded_byres_empty = 2131755263;
        public static final int ota_update_error_info_text = 2131755264;
        public static final int ota_update_error_invalid_address = 2131755265;
        public static final int ota_update_error_no_fw_url = 2131755266;
        public static final int ota_update_error_no_required_data = 2131755267;
        public static final int ota_update_error_no_required_fw_data = 2131755268;
        public static final int ota_update_issued_version_header = 2131755269;
        public static final int ota_update_network_port_warning = 2131755270;
        public static final int ota_update_new_version_header = 2131755271;
        public static final int ota_update_new_version_title = 2131755272;
        public static final int ota_update_percent_placeholder = 2131755273;
        public static final int ota_update_please_wait = 2131755274;
        public static final int ota_update_preparing_battery_state = 2131755275;
        public static final int ota_update_reconnect = 2131755276;
        public static final int ota_update_reconnecting = 2131755277;
        public static final int ota_update_reset_to_restart_info = 2131755278;
        public static final int ota_update_resetting_state = 2131755279;
        public static final int ota_update_send_email = 2131755280;
        public static final int ota_update_success = 2131755281;
        public static final int ota_update_title = 2131755282;
        public static final int ota_update_update = 2131755283;
        public static final int ota_update_updating = 2131755284;
        public static final int ota_update_v_placeholder = 2131755285;
        public static final int ota_update_v_unknown = 2131755286;
        public static final int ota_update_warning = 2131755287;
        public static final int ota_update_what_new = 2131755288;
        public static final int ota_update_yes_stop = 2131755289;
        public static final int project_id = 2131755295;
        public static final int remain_use_time = 2131755298;
        public static final int searching = 2131755301;
        public static final int status_detailed_status = 2131755308;
        public static final int tech_support_email = 2131755311;
        public static final int tech_support_number = 2131755312;
        public static final int time_until_full_charge = 2131755314;
        public static final int tips_dialog_got_it = 2131755315;
        public static final int tips_dialog_message = 2131755316;
        public static final int victron = 2131755317;
        public static final int working_CDFET_status_disabled = 2131755318;
        public static final int working_CFET_status = 2131755319;
        public static final int working_CFET_status_disanabled = 2131755320;
        public static final int working_CFET_status_enabled = 2131755321;
        public static final int working_CFET_switch = 2131755322;
        public static final int working_DFET_status = 2131755323;
        public static final int working_DFET_status_disanabled = 2131755324;
        public static final int working_DFET_status_enabled = 2131755325;
        public static final int working_DFET_switch = 2131755326;
        public static final int working_charging = 2131755327;
        public static final int working_charging_high_temperature = 2131755328;
        public static final int working_charging_low_temperature = 2131755329;
        public static final int working_charging_overcurrent_protection = 2131755330;
        public static final int working_discharging = 2131755331;
        public static final int working_discharging_high_temperature = 2131755332;
        public static final int working_discharging_low_temperature = 2131755333;
        public static final int working_discharging_overcurrent_protection_one = 2131755334;
        public static final int working_discharging_overcurrent_protection_two = 2131755335;
        public static final int working_high_temperature_protection = 2131755336;
        public static final int working_low_temperature_protection = 2131755337;
        public static final int working_misc_alarm = 2131755338;
        public static final int working_normal = 2131755339;
        public static final int working_over_voltage_protection = 2131755340;
        public static final int working_shortcircuit_protection = 2131755341;
        public static final int working_under_voltage_protection = 2131755342;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131820553;

        private style() {
        }
    }
}
