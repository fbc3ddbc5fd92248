package com.talvaria.app;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int bottom_nav_tint = 2131034145;
        public static int vocl_amber = 2131034892;
        public static int vocl_amber_bg = 2131034893;
        public static int vocl_amber_border = 2131034894;
        public static int vocl_bg = 2131034895;
        public static int vocl_blue = 2131034896;
        public static int vocl_blue_soft = 2131034897;
        public static int vocl_border = 2131034898;
        public static int vocl_border_subtle = 2131034899;
        public static int vocl_green = 2131034900;
        public static int vocl_green_bg = 2131034901;
        public static int vocl_green_border = 2131034902;
        public static int vocl_green_bright = 2131034903;
        public static int vocl_green_dim = 2131034904;
        public static int vocl_indigo = 2131034905;
        public static int vocl_nav_bg = 2131034906;
        public static int vocl_red = 2131034907;
        public static int vocl_red_bg = 2131034908;
        public static int vocl_red_border = 2131034909;
        public static int vocl_red_soft = 2131034910;
        public static int vocl_surface = 2131034911;
        public static int vocl_surface_chip = 2131034912;
        public static int vocl_surface_elevated = 2131034913;
        public static int vocl_text_dim = 2131034914;
        public static int vocl_text_muted = 2131034915;
        public static int vocl_text_primary = 2131034916;
        public static int vocl_text_secondary = 2131034917;
    }

    public static final class drawable {
        private drawable() {}
        public static int bg_avatar_square = 2131165305;
        public static int bg_btn_end_grade = 2131165306;
        public static int bg_btn_logout = 2131165307;
        public static int bg_btn_pause = 2131165308;
        public static int bg_card = 2131165309;
        public static int bg_card_hero = 2131165310;
        public static int bg_card_inner = 2131165311;
        public static int bg_card_target_green = 2131165312;
        public static int bg_dot_green_glow = 2131165313;
        public static int bg_floating_resume_bar = 2131165314;
        public static int bg_floating_title_fade = 2131165315;
        public static int bg_icon_tile = 2131165316;
        public static int bg_input_field = 2131165317;
        public static int bg_lock_badge = 2131165318;
        public static int bg_pill_amber = 2131165319;
        public static int bg_pill_dark = 2131165320;
        public static int bg_pill_green = 2131165321;
        public static int bg_pill_red = 2131165322;
        public static int bg_pill_streak = 2131165323;
        public static int bg_pill_white = 2131165324;
        public static int bg_tag_chip = 2131165325;
        public static int ic_arrow_right_black = 2131165361;
        public static int ic_back_chevron = 2131165362;
        public static int ic_chevron_down = 2131165363;
        public static int ic_chevron_right = 2131165364;
        public static int ic_dot_amber = 2131165367;
        public static int ic_dot_green = 2131165368;
        public static int ic_dot_red = 2131165369;
        public static int ic_flame = 2131165370;
        public static int ic_launcher_background = 2131165372;
        public static int ic_launcher_foreground = 2131165373;
        public static int ic_lock_green = 2131165374;
        public static int ic_logout = 2131165375;
        public static int ic_mic_black = 2131165379;
        public static int ic_nav_drills = 2131165384;
        public static int ic_nav_grades = 2131165385;
        public static int ic_nav_profile = 2131165386;
        public static int ic_pause = 2131165390;
        public static int ic_play = 2131165391;
        public static int ic_verified = 2131165393;
        public static int ic_vocl_mark = 2131165394;
        public static int ic_waveform_green = 2131165395;
        public static int progress_amber = 2131165467;
        public static int progress_green = 2131165468;
        public static int progress_indigo = 2131165469;
    }

    public static final class id {
        private id() {}
        public static int barCommunication = 2131230809;
        public static int barComplexity = 2131230810;
        public static int barCorrectness = 2131230811;
        public static int barEdgeCases = 2131230812;
        public static int bottomNavContainer = 2131230820;
        public static int btnBriefBack = 2131230825;
        public static int btnEmailSignIn = 2131230826;
        public static int btnEmailSignUp = 2131230827;
        public static int btnEndInterview = 2131230828;
        public static int btnFloatingResumePill = 2131230829;
        public static int btnGoogleSignIn = 2131230830;
        public static int btnLogout = 2131230831;
        public static int btnMinimizeDrill = 2131230832;
        public static int btnPauseMic = 2131230833;
        public static int btnStartAudioSession = 2131230834;
        public static int btnStartHeroDrill = 2131230835;
        public static int btnToggleBrief = 2131230836;
        public static int btnToggleSessions = 2131230837;
        public static int cardEmailAuth = 2131230842;
        public static int cardGradesEmpty = 2131230843;
        public static int cardHintsAccordion = 2131230844;
        public static int cardProblemBrief = 2131230845;
        public static int cardResumeLiveDrill = 2131230846;
        public static int cardUpNext = 2131230847;
        public static int chipAll = 2131230859;
        public static int chipDebugging = 2131230860;
        public static int chipDsa = 2131230861;
        public static int chipSystemDesign = 2131230862;
        public static int containerEdgeChips = 2131230875;
        public static int dividerDrill = 2131230909;
        public static int dotFloatingGlow = 2131230910;
        public static int dotFloatingLive = 2131230911;
        public static int dotTabDrills = 2131230912;
        public static int dotTabGrades = 2131230913;
        public static int dotTabProfile = 2131230914;
        public static int etEmail = 2131230936;
        public static int etPassword = 2131230937;
        public static int flFloatingLiveDot = 2131230952;
        public static int flFloatingTitleContainer = 2131230953;
        public static int fragmentContainer = 2131230957;
        public static int ivDifficultyDot = 2131230991;
        public static int ivHintsChevron = 2131230992;
        public static int ivTabDrills = 2131230993;
        public static int ivTabGrades = 2131230994;
        public static int ivTabProfile = 2131230995;
        public static int layoutBottomDock = 2131231000;
        public static int layoutBriefBottomCta = 2131231001;
        public static int layoutGradesContent = 2131231002;
        public static int layoutHintsBody = 2131231003;
        public static int layoutLiveHeader = 2131231004;
        public static int layoutMissedEdges = 2131231005;
        public static int layoutOrDivider = 2131231006;
        public static int layoutOrbCenter = 2131231007;
        public static int miniBarChart = 2131231046;
        public static int navTopBorder = 2131231078;
        public static int nav_drills = 2131231079;
        public static int nav_grades = 2131231080;
        public static int nav_profile = 2131231081;
        public static int progressQuota = 2131231136;
        public static int rowAccount = 2131231149;
        public static int rowMembership = 2131231150;
        public static int rvDrills = 2131231152;
        public static int rvSessionHistory = 2131231153;
        public static int scrollGrades = 2131231160;
        public static int swipeRefreshDrills = 2131231216;
        public static int swipeRefreshGrades = 2131231217;
        public static int swipeRefreshProfile = 2131231218;
        public static int tabDrills = 2131231219;
        public static int tabGrades = 2131231220;
        public static int tabProfile = 2131231222;
        public static int topBarBrief = 2131231258;
        public static int topBarDivider = 2131231259;
        public static int tvAuthError = 2131231270;
        public static int tvAutopsyDate = 2131231271;
        public static int tvAutopsyHeading = 2131231272;
        public static int tvAutopsyMeta = 2131231273;
        public static int tvAutopsyProblemTitle = 2131231274;
        public static int tvAutopsyScore = 2131231275;
        public static int tvAvatarInitials = 2131231276;
        public static int tvAvgScore = 2131231277;
        public static int tvBriefCategory = 2131231278;
        public static int tvBriefCategoryTag = 2131231279;
        public static int tvBriefConstraints = 2131231280;
        public static int tvBriefConstraintsList = 2131231281;
        public static int tvBriefDiffBadge = 2131231282;
        public static int tvBriefDifficulty = 2131231283;
        public static int tvBriefDurationBadge = 2131231284;
        public static int tvBriefEdgeCasesList = 2131231285;
        public static int tvBriefFullTarget = 2131231286;
        public static int tvBriefHeadline = 2131231287;
        public static int tvBriefStatement = 2131231288;
        public static int tvBriefTarget = 2131231289;
        public static int tvBriefToggleBadge = 2131231290;
        public static int tvBriefTopTitle = 2131231291;
        public static int tvDrillCategory = 2131231292;
        public static int tvDrillDuration = 2131231293;
        public static int tvDrillScoreBadge = 2131231294;
        public static int tvDrillTitle = 2131231295;
        public static int tvDrillsCount = 2131231296;
        public static int tvDrillsHeader = 2131231297;
        public static int tvFloatingBullet = 2131231298;
        public static int tvFloatingProblemTitle = 2131231299;
        public static int tvFloatingTimer = 2131231300;
        public static int tvGradesStreak = 2131231301;
        public static int tvHeroCategory = 2131231302;
        public static int tvHeroComplexity = 2131231303;
        public static int tvHeroDifficulty = 2131231304;
        public static int tvHeroDuration = 2131231305;
        public static int tvHeroReason = 2131231306;
        public static int tvHeroSubTag = 2131231307;
        public static int tvHeroTitle = 2131231308;
        public static int tvHistoryMeta = 2131231309;
        public static int tvHistoryScore = 2131231310;
        public static int tvHistoryTitle = 2131231311;
        public static int tvLiveProblemTitle = 2131231312;
        public static int tvLivePromptQuote = 2131231313;
        public static int tvLiveStateCaption = 2131231314;
        public static int tvLiveSubStatus = 2131231315;
        public static int tvLiveTimer = 2131231316;
        public static int tvMembershipBadge = 2131231317;
        public static int tvMetricInput = 2131231318;
        public static int tvMetricSpace = 2131231319;
        public static int tvMetricTarget = 2131231320;
        public static int tvNextTimeFeedback = 2131231321;
        public static int tvOptimalComplexity = 2131231322;
        public static int tvProfileEmail = 2131231323;
        public static int tvProfileName = 2131231324;
        public static int tvProfileSubMeta = 2131231325;
        public static int tvQuotaDetail = 2131231326;
        public static int tvQuotaRemaining = 2131231327;
        public static int tvStreakPill = 2131231328;
        public static int tvTabDrills = 2131231329;
        public static int tvTabGrades = 2131231330;
        public static int tvTabProfile = 2131231331;
        public static int tvTrendDelta = 2131231332;
        public static int tvValCommunication = 2131231333;
        public static int tvValComplexity = 2131231334;
        public static int tvValCorrectness = 2131231335;
        public static int tvValEdgeCases = 2131231336;
        public static int tvYourComplexity = 2131231337;
        public static int viewFloatingTitleFade = 2131231344;
        public static int voiceOrbView = 2131231353;
    }

    public static final class layout {
        private layout() {}
        public static int activity_live_interview = 2131427356;
        public static int activity_login = 2131427357;
        public static int activity_main = 2131427358;
        public static int activity_problem_brief = 2131427359;
        public static int fragment_drills = 2131427376;
        public static int fragment_grades = 2131427377;
        public static int fragment_profile = 2131427378;
        public static int item_drill = 2131427379;
        public static int item_session_history = 2131427380;
    }

    public static final class menu {
        private menu() {}
        public static int bottom_nav_menu = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class style {
        private style() {}
        public static int Theme_Vocl = 2131821170;
    }
}
