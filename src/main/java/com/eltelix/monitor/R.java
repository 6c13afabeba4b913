package com.eltelix.monitor;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static int dp_1 = 2131099792;
        public static int dp_10 = 2131099793;
        public static int dp_100 = 2131099794;
        public static int dp_12 = 2131099795;
        public static int dp_120 = 2131099796;
        public static int dp_13 = 2131099797;
        public static int dp_130 = 2131099798;
        public static int dp_14 = 2131099799;
        public static int dp_15 = 2131099800;
        public static int dp_2 = 2131099801;
        public static int dp_20 = 2131099802;
        public static int dp_25 = 2131099803;
        public static int dp_3 = 2131099804;
        public static int dp_30 = 2131099805;
        public static int dp_32 = 2131099806;
        public static int dp_35 = 2131099807;
        public static int dp_4 = 2131099808;
        public static int dp_40 = 2131099809;
        public static int dp_45 = 2131099810;
        public static int dp_5 = 2131099811;
        public static int dp_50 = 2131099812;
        public static int dp_55 = 2131099813;
        public static int dp_6 = 2131099814;
        public static int dp_60 = 2131099815;
        public static int dp_65 = 2131099816;
        public static int dp_7 = 2131099817;
        public static int dp_75 = 2131099818;
        public static int dp_8 = 2131099819;
        public static int dp_9 = 2131099820;
        public static int dp_95 = 2131099821;
        public static int frame_five_horizontal = 2131099825;
        public static int frame_five_vertical = 2131099826;
        public static int frame_four_horizontal = 2131099827;
        public static int frame_four_vertical = 2131099828;
        public static int frame_one_horizontal = 2131099829;
        public static int frame_one_vertical = 2131099830;
        public static int frame_seven_horizontal = 2131099831;
        public static int frame_seven_vertical = 2131099832;
        public static int frame_six_horizontal = 2131099833;
        public static int frame_six_vertical = 2131099834;
        public static int frame_three_horizontal = 2131099835;
        public static int frame_three_vertical = 2131099836;
        public static int frame_two_horizontal = 2131099837;
        public static int frame_two_vertical = 2131099838;
        public static int frame_witch = 2131099839;
        public static int sp_10 = 2131100480;
        public static int sp_11 = 2131100481;
        public static int sp_12 = 2131100482;
        public static int sp_13 = 2131100483;
        public static int sp_14 = 2131100484;
        public static int sp_15 = 2131100485;
        public static int sp_16 = 2131100486;
        public static int sp_17 = 2131100487;
        public static int sp_18 = 2131100488;
        public static int sp_19 = 2131100489;
        public static int sp_26 = 2131100490;
        public static int sp_36 = 2131100491;
        public static int sp_40 = 2131100492;
        public static int sp_46 = 2131100493;
        public static int sp_56 = 2131100494;

        private dimen() {
        }
    }

    public static final class string {
        public static int Chinese = 2131755008;
        public static int Dutch = 2131755009;
        public static int English = 2131755010;
        public static int French = 2131755011;
        public static int German = 2131755012;
        public static int Japanese = 2131755013;
        public static int Korean = 2131755014;
        public static int Portuguese = 2131755015;
        public static int RGB = 2131755016;
        public static int Russian = 2131755017;
        public static int Spanish = 2131755018;
        public static int Traditional = 2131755019;
        public static int V = 2131755020;
        public static int YUV = 2131755021;
        public static int all_flip = 2131755049;
        public static int alpha = 2131755050;
        public static int app_name = 2131755052;
        public static int auxiliary_focusing = 2131755054;
        public static int backlight = 2131755055;
        public static int battery = 2131755056;
        public static int big = 2131755057;
        public static int bigsmall = 2131755058;
        public static int black = 2131755059;
        public static int black_white = 2131755060;
        public static int blue = 2131755061;
        public static int center = 2131755075;
        public static int close = 2131755080;
        public static int close1 = 2131755081;
        public static int color = 2131755084;
        public static int color_tem = 2131755085;
        public static int connect = 2131755086;
        public static int contrast = 2131755087;
        public static int current_version = 2131755088;
        public static int diaphaneity = 2131755091;
        public static int down_up_flip = 2131755092;
        public static int exposure_prompt = 2131755097;
        public static int exposure_value = 2131755098;
        public static int factory_reset = 2131755101;
        public static int foce_levels = 2131755102;
        public static int go = 2131755103;
        public static int green = 2131755104;
        public static int grey = 2131755105;
        public static int grey_color = 2131755106;
        public static int hue = 2131755108;
        public static int image_choose = 2131755110;
        public static int image_inversion = 2131755111;
        public static int language = 2131755115;
        public static int left = 2131755116;
        public static int left_bottom = 2131755117;
        public static int left_right_flip = 2131755118;
        public static int left_top = 2131755119;
        public static int light = 2131755120;
        public static int line_width = 2131755121;
        public static int live_stream_address = 2131755122;
        public static int lut1 = 2131755123;
        public static int lut2 = 2131755124;
        public static int lut3 = 2131755125;
        public static int lut4 = 2131755126;
        public static int lut_choose = 2131755127;
        public static int mark_139 = 2131755201;
        public static int mark_149 = 2131755202;
        public static int mark_159 = 2131755203;
        public static int mark_169 = 2131755204;
        public static int mark_185_1 = 2131755205;
        public static int mark_235_1 = 2131755206;
        public static int mark_34 = 2131755207;
        public static int mark_modify = 2131755208;
        public static int middle = 2131755231;
        public static int mode_1 = 2131755232;
        public static int mode_133 = 2131755233;
        public static int mode_16 = 2131755234;
        public static int mode_20 = 2131755235;
        public static int mode_20mag = 2131755236;
        public static int mute = 2131755299;
        public static int no_signal = 2131755301;
        public static int oscillogram = 2131755303;
        public static int osd_time = 2131755304;
        public static int position = 2131755310;
        public static int proportional_marking = 2131755311;
        public static int record = 2131755314;
        public static int red = 2131755315;
        public static int rgb1 = 2131755316;
        public static int rgb2 = 2131755317;
        public static int right = 2131755318;
        public static int right_bottom = 2131755319;
        public static int right_top = 2131755320;
        public static int safe_80 = 2131755321;
        public static int safe_85 = 2131755322;
        public static int safe_90 = 2131755323;
        public static int safe_93 = 2131755324;
        public static int safe_96 = 2131755325;
        public static int saturation = 2131755326;
        public static int save = 2131755327;
        public static int small = 2131755335;
        public static int start_time = 2131755336;
        public static int sudoku = 2131755341;
        public static int sudoku_33 = 2131755342;
        public static int sudoku_44 = 2131755343;
        public static int sudoku_55 = 2131755344;
        public static int sudoku_user_defined = 2131755345;
        public static int sure = 2131755346;
        public static int type = 2131755352;
        public static int video_input = 2131755353;
        public static int volume = 2131755354;
        public static int white = 2131755355;
        public static int wifi_list = 2131755356;
        public static int wifi_name = 2131755357;

        private string() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int click_bg = 2131034160;
        public static int click_wifi_bg = 2131034161;
        public static int frame_color = 2131034208;
        public static int grey_3c3c3c = 2131034209;
        public static int grey_6c6c6c = 2131034210;
        public static int grey_7B7B7B = 2131034211;
        public static int grey_ADADAD = 2131034212;
        public static int grey_BEBEBE = 2131034213;
        public static int grey_D0D0D0 = 2131034214;
        public static int grey_efefef = 2131034215;
        public static int logo_background = 2131034218;
        public static int purple_200 = 2131034853;
        public static int purple_500 = 2131034854;
        public static int purple_700 = 2131034855;
        public static int red = 2131034856;
        public static int teal_200 = 2131034869;
        public static int teal_700 = 2131034870;
        public static int translate = 2131034873;
        public static int white = 2131034876;

        private color() {
        }
    }

    public static final class drawable {
        public static int add = 2131165304;
        public static int blackwhite_btn_bg = 2131165307;
        public static int btn_connect_bg = 2131165312;
        public static int btn_item10_bg = 2131165313;
        public static int btn_item11_bg = 2131165314;
        public static int btn_item12_bg = 2131165315;
        public static int btn_item13_bg = 2131165316;
        public static int btn_item14_bg = 2131165317;
        public static int btn_item15_bg = 2131165318;
        public static int btn_item16_bg = 2131165319;
        public static int btn_item17_bg = 2131165320;
        public static int btn_item18_bg = 2131165321;
        public static int btn_item19_bg = 2131165322;
        public static int btn_item1_bg = 2131165323;
        public static int btn_item20_bg = 2131165324;
        public static int btn_item21_bg = 2131165325;
        public static int btn_item2_bg = 2131165326;
        public static int btn_item3_bg = 2131165327;
        public static int btn_item4_bg = 2131165328;
        public static int btn_item5_bg = 2131165329;
        public static int btn_item6_bg = 2131165330;
        public static int btn_item7_bg = 2131165331;
        public static int btn_item8_bg = 2131165332;
        public static int btn_item9_bg = 2131165333;
        public static int btn_save_bg = 2131165338;
        public static int click_bg = 2131165339;
        public static int click_wifi_bg = 2131165340;
        public static int color_tem_bg = 2131165341;
        public static int et_line_bg = 2131165347;
        public static int et_variant_bg = 2131165348;
        public static int ff = 2131165349;
        public static int ff_bg = 2131165350;
        public static int fr = 2131165351;
        public static int fr_bg = 2131165352;
        public static int ic_launcher_background = 2131165363;
        public static int ic_launcher_foreground = 2131165364;
        public static int item_btn_bg = 2131165373;
        public static int jiaoji_btn_bg = 2131165374;
        public static int new_image = 2131165435;
        public static int overlay_image = 2131165449;
        public static int rv_bg = 2131165450;
        public static int seekbar_playback_progress_bg = 2131165451;
        public static int seekbar_progress_bg = 2131165452;
        public static int switch_thumb = 2131165453;
        public static int switch_track = 2131165454;
        public static int thume_seekbar = 2131165456;
        public static int underline = 2131165459;

        private drawable() {
        }
    }

    public static final class style {
        public static int Theme_Wireless2 = 2131821174;

        private style() {
        }
    }

    public static final class mipmap {
        public static int back = 2131558400;
        public static int blackwhite_b = 2131558401;
        public static int blackwhite_l = 2131558402;
        public static int bottom_front = 2131558403;
        public static int bottom_next = 2131558404;
        public static int close = 2131558405;
        public static int close_dialog = 2131558406;
        public static int close_file = 2131558407;
        public static int ff = 2131558408;
        public static int fr = 2131558409;
        public static int front = 2131558410;
        public static int ic_launcher = 2131558411;
        public static int ic_launcher_round = 2131558412;
        public static int img = 2131558413;
        public static int img_1 = 2131558414;
        public static int img_2 = 2131558415;
        public static int img_3 = 2131558416;
        public static int img_4 = 2131558417;
        public static int item_1 = 2131558418;
        public static int item_10 = 2131558419;
        public static int item_10_sel = 2131558420;
        public static int item_11 = 2131558421;
        public static int item_11_sel = 2131558422;
        public static int item_12 = 2131558423;
        public static int item_12_sel = 2131558424;
        public static int item_13 = 2131558425;
        public static int item_13_sel = 2131558426;
        public static int item_14 = 2131558427;
        public static int item_14_sel = 2131558428;
        public static int item_15 = 2131558429;
        public static int item_15_sel = 2131558430;
        public static int item_16 = 2131558431;
        public static int item_16_sel = 2131558432;
        public static int item_17 = 2131558433;
        public static int item_17_sel = 2131558434;
        public static int item_18 = 2131558435;
        public static int item_18_sel = 2131558436;
        public static int item_19 = 2131558437;
        public static int item_19_sel = 2131558438;
        public static int item_1_sel = 2131558439;
        public static int item_2 = 2131558440;
        public static int item_20 = 2131558441;
        public static int item_20_sel = 2131558442;
        public static int item_21 = 2131558443;
        public static int item_21_sel = 2131558444;
        public static int item_2_sel = 2131558445;
        public static int item_3 = 2131558446;
        public static int item_3_sel = 2131558447;
        public static int item_4 = 2131558448;
        public static int item_4_sel = 2131558449;
        public static int item_5 = 2131558450;
        public static int item_5_sel = 2131558451;
        public static int item_6 = 2131558452;
        public static int item_6_sel = 2131558453;
        public static int item_7 = 2131558454;
        public static int item_7_sel = 2131558455;
        public static int item_8 = 2131558456;
        public static int item_8_sel = 2131558457;
        public static int item_9 = 2131558458;
        public static int item_9_sel = 2131558459;
        public static int jiaoji_b = 2131558460;
        public static int jiaoji_l = 2131558461;
        public static int logo = 2131558462;
        public static int logo_foreground = 2131558463;
        public static int logo_round = 2131558464;
        public static int lut_a = 2131558465;
        public static int lut_b = 2131558466;
        public static int lut_c = 2131558467;
        public static int lut_d = 2131558468;
        public static int lut_e = 2131558469;
        public static int menu = 2131558470;
        public static int next = 2131558471;
        public static int pic = 2131558472;
        public static int play = 2131558473;
        public static int playback = 2131558474;
        public static int rec = 2131558475;
        public static int rec_stop = 2131558476;
        public static int refresh = 2131558477;
        public static int setting = 2131558478;
        public static int share = 2131558479;
        public static int shiliang = 2131558480;
        public static int stop = 2131558481;
        public static int vector = 2131558482;
        public static int video_list = 2131558483;
        public static int voice = 2131558484;

        private mipmap() {
        }
    }

    public static final class id {
        public static int FiveTimesFive = 2131230725;
        public static int FourTimesFour = 2131230726;
        public static int ThreeTimesThree = 2131230736;
        public static int add_img = 2131230794;
        public static int back_img = 2131230812;
        public static int btnAdd = 2131230824;
        public static int btnRemove = 2131230825;
        public static int btn_negative = 2131230826;
        public static int btn_positive = 2131230827;
        public static int cn_main = 2131230850;
        public static int frame_five = 2131230930;
        public static int frame_four = 2131230931;
        public static int frame_one = 2131230932;
        public static int frame_seven = 2131230933;
        public static int frame_six = 2131230934;
        public static int frame_three = 2131230935;
        public static int frame_two = 2131230936;
        public static int glSurfaceView = 2131230941;
        public static int gl_surface = 2131230942;
        public static int horizontal_five_five = 2131230957;
        public static int horizontal_five_four = 2131230958;
        public static int horizontal_five_one = 2131230959;
        public static int horizontal_five_three = 2131230960;
        public static int horizontal_five_two = 2131230961;
        public static int horizontal_four_four = 2131230962;
        public static int horizontal_four_one = 2131230963;
        public static int horizontal_four_three = 2131230964;
        public static int horizontal_four_two = 2131230965;
        public static int horizontal_three_one = 2131230967;
        public static int horizontal_three_three = 2131230968;
        public static int horizontal_three_two = 2131230969;
        public static int item_11 = 2131230985;
        public static int item_12 = 2131230986;
        public static int item_13 = 2131230987;
        public static int item_16 = 2131230988;
        public static int item_9 = 2131230989;
        public static int iv_front = 2131230991;
        public static int iv_menu = 2131230992;
        public static int iv_next = 2131230993;
        public static int iv_publish = 2131230994;
        public static int iv_record = 2131230995;
        public static int iv_setting = 2131230996;
        public static int playButton = 2131231119;
        public static int rv_function = 2131231137;
        public static int sample_text = 2131231138;
        public static int seekBar = 2131231159;
        public static int shape = 2131231163;
        public static int songTitleTextView = 2131231178;
        public static int stopButton = 2131231199;
        public static int tv_battery = 2131231250;
        public static int tv_battery_value = 2131231251;
        public static int tv_message = 2131231252;
        public static int tv_record = 2131231253;
        public static int tv_record_value = 2131231254;
        public static int tv_title = 2131231255;
        public static int tv_video_input = 2131231256;
        public static int tv_video_input_value = 2131231257;
        public static int view_bg = 2131231264;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_main2 = 2131427357;
        public static int activity_main3 = 2131427358;
        public static int activity_show = 2131427359;
        public static int dialog_two_button = 2131427376;

        private layout() {
        }
    }

    public static final class raw {
        public static int overlay_fragment_shader = 2131689472;
        public static int overlay_vertex_shader = 2131689473;
        public static int sample_video = 2131689474;

        private raw() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
