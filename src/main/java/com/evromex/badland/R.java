package com.evromex.badland;

public final class R {
    private R() {}

    public static final class array {
        public static int com_google_firebase_crashlytics_build_ids_arch = 2130903040;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903041;
        public static int com_google_firebase_crashlytics_build_ids_lib = 2130903042;

        private array() {}
    }

    public static final class bool {
        public static int appirator_test_mode = 2131034114;

        private bool() {}
    }

    public static final class color {
        public static int appirator_button_end_color = 2131099682;
        public static int appirator_button_start_color = 2131099683;
        public static int appirator_button_text_color = 2131099684;
        public static int black = 2131099710;
        public static int colorAccent = 2131099729;
        public static int colorPrimary = 2131099730;
        public static int colorPrimaryDark = 2131099731;

        private color() {}
    }

    public static final class dimen {
        public static int com_facebook_loginview_compound_drawable_padding = 2131165184;

        private dimen() {}
    }

    public static final class drawable {
        public static int ic_notification = 2131231057;
        public static int launch_window = 2131231069;

        private drawable() {}
    }

    public static final class integer {
        public static int appirator_days_before_reminding = 2131427331;
        public static int appirator_days_until_prompt = 2131427332;
        public static int appirator_events_until_prompt = 2131427333;
        public static int appirator_launches_until_prompt = 2131427334;

        private integer() {}
    }

    public static final class layout {
        public static int com_facebook_friendpickerfragment = 2131558400;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_background = 2131755009;
        public static int ic_launcher_foreground = 2131755010;
        public static int ic_launcher_round = 2131755011;
        public static int icon_leanback = 2131755012;

        private mipmap() {}
    }

    public static final class string {
        public static int achievement_antistop = 2131951644;
        public static int achievement_badlander = 2131951645;
        public static int achievement_benefactor = 2131951646;
        public static int achievement_clone_lover = 2131951647;
        public static int achievement_conqueror = 2131951648;
        public static int achievement_contributor = 2131951649;
        public static int achievement_deminer = 2131951650;
        public static int achievement_dexter = 2131951651;
        public static int achievement_executor = 2131951652;
        public static int achievement_forced_sacrifices = 2131951653;
        public static int achievement_getting_greedy = 2131951654;
        public static int achievement_getting_there = 2131951655;
        public static int achievement_globetrotter = 2131951656;
        public static int achievement_god_status = 2131951657;
        public static int achievement_good_start = 2131951658;
        public static int achievement_happy_accidents = 2131951659;
        public static int achievement_hypercloner = 2131951660;
        public static int achievement_millennium = 2131951661;
        public static int achievement_mine_solver = 2131951662;
        public static int achievement_minimum_objective = 2131951663;
        public static int achievement_missionary = 2131951664;
        public static int achievement_not_forever_alone = 2131951665;
        public static int achievement_oologist = 2131951666;
        public static int achievement_overdoer = 2131951667;
        public static int achievement_radicalist = 2131951668;
        public static int achievement_rambo = 2131951669;
        public static int achievement_semi_explorer = 2131951670;
        public static int achievement_shepherd = 2131951671;
        public static int achievement_small_city = 2131951672;
        public static int achievement_surgeon = 2131951673;
        public static int achievement_survivor = 2131951674;
        public static int achievement_tapping_genius = 2131951675;
        public static int achievement_terminator = 2131951676;
        public static int achievement_total_dedication = 2131951677;
        public static int achievement_true_devotion = 2131951678;
        public static int achievement_true_multiplayer = 2131951679;
        public static int achievement_ultimate_survivor = 2131951680;
        public static int achievement_unfasten = 2131951681;
        public static int achievement_voyager = 2131951682;
        public static int achievement_warrior = 2131951683;
        public static int app_id = 2131951687;
        public static int app_name = 2131951688;
        public static int app_name_cn = 2131951689;
        public static int appirator_app_title = 2131951691;
        public static int appirator_market_url = 2131951692;
        public static int channel_description = 2131951717;
        public static int channel_name = 2131951718;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951724;
        public static int com_google_firebase_crashlytics_version_control_info = 2131951725;
        public static int default_web_client_id = 2131951752;
        public static int exit = 2131951755;
        public static int facebook_app_id = 2131951812;
        public static int firebase_database_url = 2131951817;
        public static int games_app_misconfigured = 2131952128;
        public static int games_license_failed = 2131952129;
        public static int games_sign_in_failed = 2131952130;
        public static int games_unknown_error = 2131952131;
        public static int gcm_defaultSenderId = 2131951818;
        public static int google_api_key = 2131951819;
        public static int google_app_id = 2131951820;
        public static int google_crash_reporting_api_key = 2131951821;
        public static int google_storage_bucket = 2131951822;
        public static int notification_desc_playtime = 2131951950;
        public static int notification_header_playtime = 2131951951;
        public static int notification_ticker_playtime = 2131951952;
        public static int project_id = 2131951973;
        public static int storage_permission_explanation = 2131951997;
        public static int storage_permission_required = 2131951998;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2132017163;
        public static int BadlandLaunch = 2132017164;

        private style() {}
    }

    public static final class xml {
        public static int network_security_config = 2132148227;
        public static int provider_paths = 2132148228;

        private xml() {}
    }
}
