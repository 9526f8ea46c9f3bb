package com.elvezo.konkretpam_tim;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int abu1 = 0x7f050019;
        public static final int abu2 = 0x7f05001a;
        public static final int abu3 = 0x7f05001b;
        public static final int background = 0x7f050020;
        public static final int black = 0x7f050025;
        public static final int colorAccent = 0x7f05003a;
        public static final int colorAccent2 = 0x7f05003b;
        public static final int colorPrimary = 0x7f05003c;
        public static final int colorPrimaryDark = 0x7f05003d;
        public static final int dark = 0x7f050049;
        public static final int dark2 = 0x7f05004a;
        public static final int ic_launcher_background = 0x7f05008d;
        public static final int kuning = 0x7f05008e;
        public static final int orange = 0x7f050270;
        public static final int red = 0x7f0503e9;
        public static final int shimmer_color_background = 0x7f0503f2;
        public static final int shimmer_color_text = 0x7f0503f3;
        public static final int transparant = 0x7f050404;
        public static final int white = 0x7f05041f;

        private color() {
        }
    }

    public static final class drawable {
        public static final int background_border_abu = 0x7f07005a;
        public static final int background_border_abu2 = 0x7f07005b;
        public static final int background_border_dash = 0x7f07005c;
        public static final int background_circle_red = 0x7f07005d;
        public static final int background_otp = 0x7f07005e;
        public static final int background_rounded_top_background = 0x7f07005f;
        public static final int background_shape_abu2 = 0x7f070060;
        public static final int background_shape_abu3 = 0x7f070061;
        public static final int background_shape_accent2 = 0x7f070062;
        public static final int background_shape_accent2_soft = 0x7f070063;
        public static final int background_shape_darkbg = 0x7f070064;
        public static final int background_shape_primary = 0x7f070065;
        public static final int background_shape_primary_status = 0x7f070066;
        public static final int background_shape_red = 0x7f070067;
        public static final int background_shape_white = 0x7f070068;
        public static final int background_spesifikasi_abu = 0x7f070069;
        public static final int background_spesifikasi_biru = 0x7f07006a;
        public static final int bottom_navigation_drawable = 0x7f07006c;
        public static final int ic_back = 0x7f070192;
        public static final int ic_baseline_add_24 = 0x7f070194;
        public static final int ic_baseline_add_a_photo_24 = 0x7f070195;
        public static final int ic_baseline_close_24 = 0x7f070196;
        public static final int ic_baseline_keyboard_arrow_down_24 = 0x7f070197;
        public static final int ic_baseline_keyboard_arrow_up_24 = 0x7f070198;
        public static final int ic_baseline_near_me_24 = 0x7f070199;
        public static final int ic_baseline_search_24 = 0x7f07019a;
        public static final int ic_check = 0x7f07019b;
        public static final int ic_concrete_pump_apakah_sudah_sampai = 0x7f07019e;
        public static final int ic_concrete_pump_belum_ada_order = 0x7f07019f;
        public static final int ic_concrete_pump_booking_berhasil = 0x7f0701a0;
        public static final int ic_concrete_pump_booking_gagal = 0x7f0701a1;
        public static final int ic_concrete_pump_driver_kosong = 0x7f0701a2;
        public static final int ic_concrete_pump_favorit_kosong = 0x7f0701a3;
        public static final int ic_concrete_pump_helper_kosong = 0x7f0701a4;
        public static final int ic_concrete_pump_menjalankan_tugas = 0x7f0701a5;
        public static final int ic_concrete_pump_menyelesaikan_perbaikan = 0x7f0701a6;
        public static final int ic_concrete_pump_notifikasi_kosong = 0x7f0701a7;
        public static final int ic_concrete_pump_riwayat_order_kosong = 0x7f0701a8;
        public static final int ic_concrete_pump_riwayat_perbaikan = 0x7f0701a9;
        public static final int ic_concrete_pump_setuju_harga = 0x7f0701aa;
        public static final int ic_detail_berat = 0x7f0701ab;
        public static final int ic_detail_capacity = 0x7f0701ac;
        public static final int ic_detail_cor = 0x7f0701ad;
        public static final int ic_detail_jam = 0x7f0701ae;
        public static final int ic_detail_kalender = 0x7f0701af;
        public static final int ic_detail_mutu_beton = 0x7f0701b0;
        public static final int ic_detail_pipa = 0x7f0701b1;
        public static final int ic_detail_volume = 0x7f0701b2;
        public static final int ic_document = 0x7f0701b3;
        public static final int ic_edit = 0x7f0701b4;
        public static final int ic_faq_concrete_about_us = 0x7f0701b5;
        public static final int ic_faq_concrete_faq = 0x7f0701b6;
        public static final int ic_faq_concrete_help = 0x7f0701b7;
        public static final int ic_filter = 0x7f0701b8;
        public static final int ic_google = 0x7f0701b9;
        public static final int ic_kapasitas = 0x7f0701ba;
        public static final int ic_launcher_foreground = 0x7f0701bc;
        public static final int ic_location = 0x7f0701bd;
        public static final int ic_logo = 0x7f0701be;
        public static final int ic_logo_only = 0x7f0701bf;
        public static final int ic_logo_only_dark = 0x7f0701c0;
        public static final int ic_logo_square = 0x7f0701c1;
        public static final int ic_map_marker = 0x7f0701c5;
        public static final int ic_menu_beranda = 0x7f0701c6;
        public static final int ic_menu_history = 0x7f0701c7;
        public static final int ic_menu_profil = 0x7f0701c8;
        public static final int ic_my_location = 0x7f0701cd;
        public static final int ic_my_poin = 0x7f0701ce;
        public static final int ic_notif = 0x7f0701cf;
        public static final int ic_notif_fill = 0x7f0701d0;
        public static final int ic_poin = 0x7f0701d3;
        public static final int ic_point_down = 0x7f0701d4;
        public static final int ic_point_up = 0x7f0701d5;
        public static final int ic_privasi = 0x7f0701d6;
        public static final int ic_profil_privacy = 0x7f0701d7;
        public static final int ic_profil_term = 0x7f0701d8;
        public static final int ic_rate = 0x7f0701d9;
        public static final int ic_search = 0x7f0701da;
        public static final int ic_upload = 0x7f0701db;
        public static final int ic_vertikal = 0x7f0701dc;
        public static final int ic_wishlist = 0x7f0701dd;
        public static final int img = 0x7f0701df;
        public static final int img_1 = 0x7f0701e0;
        public static final int img_bg_login = 0x7f0701e1;
        public static final int img_bg_splash = 0x7f0701e2;
        public static final int img_car_splash = 0x7f0701e3;
        public static final int img_dummy_ilust = 0x7f0701e4;
        public static final int img_dummy_kerja = 0x7f0701e5;
        public static final int img_dummy_konfirmasi = 0x7f0701e6;
        public static final int img_dummy_slider = 0x7f0701e7;
        public static final int img_empty = 0x7f0701e8;
        public static final int img_filter_slider = 0x7f0701e9;
        public static final int img_logo_splash = 0x7f0701ea;
        public static final int img_profil_default = 0x7f0701eb;
        public static final int img_truck = 0x7f0701ec;
        public static final int img_welcoming1 = 0x7f0701ed;
        public static final int img_welcoming2 = 0x7f0701ee;
        public static final int img_welcoming3 = 0x7f0701ef;
        public static final int img_welcoming4 = 0x7f0701f0;
        public static final int marker_shadow = 0x7f0701f9;

        private drawable() {
        }
    }

    public static final class font {
        public static final int lato_medium = 0x7f080000;
        public static final int nunito_bold = 0x7f080001;
        public static final int poppins_bold = 0x7f080002;
        public static final int poppins_semi_bold = 0x7f080003;

        private font() {
        }
    }

    public static final class id {
        public static final int averifikasiOtp_otp_kode = 0x7f09009e;
        public static final int btn_baik = 0x7f0900b0;
        public static final int btn_batal = 0x7f0900b1;
        public static final int btn_google = 0x7f0900b2;
        public static final int btn_keluar = 0x7f0900b3;
        public static final int btn_main = 0x7f0900b4;
        public static final int btn_masuk = 0x7f0900b5;
        public static final int btn_perbaiki = 0x7f0900b6;
        public static final int btn_read_all = 0x7f0900b7;
        public static final int btn_reload = 0x7f0900b8;
        public static final int btn_resume_tracking = 0x7f0900b9;
        public static final int btn_selesai = 0x7f0900ba;
        public static final int btn_setuju = 0x7f0900bb;
        public static final int btn_verifikasi = 0x7f0900bc;
        public static final int card_image = 0x7f0900c2;
        public static final int card_result = 0x7f0900c3;
        public static final int card_riwayat = 0x7f0900c4;
        public static final int card_status = 0x7f0900c5;
        public static final int container = 0x7f0900e2;
        public static final int cv_status = 0x7f0900f3;
        public static final int div_add_crew = 0x7f09010c;
        public static final int div_driver = 0x7f09010d;
        public static final int div_empty = 0x7f09010e;
        public static final int div_empty_ongoing = 0x7f09010f;
        public static final int div_empty_riwayat = 0x7f090110;
        public static final int div_footer = 0x7f090111;
        public static final int div_helper = 0x7f090112;
        public static final int div_loading = 0x7f090113;
        public static final int div_lokasi = 0x7f090114;
        public static final int div_main = 0x7f090115;
        public static final int div_nav = 0x7f090116;
        public static final int div_ongoing = 0x7f090117;
        public static final int div_penanggung_jawab = 0x7f090118;
        public static final int dots_indicator = 0x7f09011a;
        public static final int edt_catatan = 0x7f09012e;
        public static final int edt_note = 0x7f09012f;
        public static final int edt_telp = 0x7f090130;
        public static final int frame = 0x7f09014c;
        public static final int halaman1 = 0x7f09015d;
        public static final int halaman2 = 0x7f09015e;
        public static final int halaman3 = 0x7f09015f;
        public static final int halaman4 = 0x7f090160;
        public static final int ic_close = 0x7f090169;
        public static final int img_close = 0x7f090179;
        public static final int iv_asset_kosong = 0x7f090182;
        public static final int iv_avatar = 0x7f090183;
        public static final int iv_down = 0x7f090184;
        public static final int iv_edit_avatar = 0x7f090185;
        public static final int iv_kontak = 0x7f090186;
        public static final int iv_lokasi = 0x7f090187;
        public static final int iv_notif = 0x7f090188;
        public static final int iv_payload = 0x7f090189;
        public static final int iv_poin = 0x7f09018a;
        public static final int iv_thumb = 0x7f09018b;
        public static final int iv_thumb_lokasi = 0x7f09018c;
        public static final int iv_upload = 0x7f09018d;
        public static final int layout_about_us = 0x7f090192;
        public static final int layout_faq = 0x7f090194;
        public static final int layout_help = 0x7f090195;
        public static final int layout_informasi_order = 0x7f090196;
        public static final int layout_informasi_tambahan = 0x7f090197;
        public static final int layout_pemeriksaan = 0x7f090198;
        public static final int layout_perbaikan = 0x7f090199;
        public static final int layout_pickup_by = 0x7f09019a;
        public static final int layout_privasi = 0x7f09019b;
        public static final int layout_rating = 0x7f09019c;
        public static final int layout_status_tracking = 0x7f09019f;
        public static final int layout_terms_condition = 0x7f0901a0;
        public static final int login_ccp_code = 0x7f0901af;
        public static final int map_result = 0x7f0901b3;
        public static final int nav_helper = 0x7f0901f3;
        public static final int nav_view = 0x7f0901f4;
        public static final int navigation_armada = 0x7f0901f5;
        public static final int navigation_beranda = 0x7f0901fc;
        public static final int navigation_poin = 0x7f0901fe;
        public static final int navigation_profil = 0x7f0901ff;
        public static final int pb_loading = 0x7f09021d;
        public static final int photoview_img_close = 0x7f090220;
        public static final int photoview_img_preview = 0x7f090221;
        public static final int progress = 0x7f090240;
        public static final int rv_crew = 0x7f09025a;
        public static final int rv_data = 0x7f09025b;
        public static final int rv_help = 0x7f09025c;
        public static final int rv_notif = 0x7f09025d;
        public static final int scroll = 0x7f090265;
        public static final int shimmer = 0x7f090279;
        public static final int shimmer_bottom = 0x7f09027a;
        public static final int sv_crew = 0x7f0902ab;
        public static final int swipe = 0x7f0902ac;
        public static final int swipe_refresh = 0x7f0902ad;
        public static final int toolbar = 0x7f0902e0;
        public static final int toolbar_back = 0x7f0902e1;
        public static final int toolbar_title = 0x7f0902e2;
        public static final int toolbar_tv_batal = 0x7f0902e3;
        public static final int tv_Versi = 0x7f0902f0;
        public static final int tv__caption = 0x7f0902f1;
        public static final int tv_about = 0x7f0902f2;
        public static final int tv_alamat = 0x7f0902f3;
        public static final int tv_alamat_note = 0x7f0902f4;
        public static final int tv_armada = 0x7f0902f5;
        public static final int tv_beton = 0x7f0902f6;
        public static final int tv_catatan_konkret = 0x7f0902f7;
        public static final int tv_catatan_penanggungjawab = 0x7f0902f8;
        public static final int tv_date = 0x7f0902f9;
        public static final int tv_deskripsi = 0x7f0902fa;
        public static final int tv_deskripsi_loading = 0x7f0902fb;
        public static final int tv_dimensi = 0x7f0902fc;
        public static final int tv_edit_crew = 0x7f0902fd;
        public static final int tv_edit_profil = 0x7f0902fe;
        public static final int tv_email = 0x7f0902ff;
        public static final int tv_horizontal = 0x7f090300;
        public static final int tv_isi = 0x7f090301;
        public static final int tv_jam_kerja = 0x7f090302;
        public static final int tv_judul = 0x7f090303;
        public static final int tv_kapasitas = 0x7f090304;
        public static final int tv_kirim_ulang = 0x7f090305;
        public static final int tv_kosong = 0x7f090306;
        public static final int tv_masukan_kode = 0x7f090307;
        public static final int tv_motivation_text = 0x7f090308;
        public static final int tv_my_poin = 0x7f090309;
        public static final int tv_nama_perusahaan = 0x7f09030a;
        public static final int tv_nama_project = 0x7f09030b;
        public static final int tv_name = 0x7f09030c;
        public static final int tv_name_nopol = 0x7f09030d;
        public static final int tv_nomer_order = 0x7f09030e;
        public static final int tv_nomor = 0x7f09030f;
        public static final int tv_penanggungjawab_project = 0x7f090310;
        public static final int tv_pesan = 0x7f090311;
        public static final int tv_pesan_error = 0x7f090312;
        public static final int tv_phone = 0x7f090313;
        public static final int tv_pickup_by = 0x7f090314;
        public static final int tv_pipa = 0x7f090315;
        public static final int tv_poin = 0x7f090316;
        public static final int tv_privacy = 0x7f090317;
        public static final int tv_ready_mix = 0x7f090318;
        public static final int tv_role = 0x7f090319;
        public static final int tv_status = 0x7f09031a;
        public static final int tv_status_order = 0x7f09031b;
        public static final int tv_status_tracking = 0x7f09031c;
        public static final int tv_subtitle = 0x7f09031d;
        public static final int tv_tanggal = 0x7f09031e;
        public static final int tv_tanggal_order = 0x7f09031f;
        public static final int tv_term = 0x7f090320;
        public static final int tv_title = 0x7f090321;
        public static final int tv_title_loading = 0x7f090322;
        public static final int tv_upload = 0x7f090323;
        public static final int tv_value = 0x7f090324;
        public static final int tv_vertical = 0x7f090325;
        public static final int tv_volume = 0x7f090326;
        public static final int tv_waktu_berangkat = 0x7f090327;
        public static final int viewPager = 0x7f090331;
        public static final int view_notif = 0x7f090332;
        public static final int webview = 0x7f09033d;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_about_us = 0x7f0c001c;
        public static final int activity_bukti_sampai = 0x7f0c001d;
        public static final int activity_bukti_selesai = 0x7f0c001e;
        public static final int activity_detail_notifikasi = 0x7f0c001f;
        public static final int activity_detail_order = 0x7f0c0020;
        public static final int activity_edit_profil = 0x7f0c0021;
        public static final int activity_faq = 0x7f0c0022;
        public static final int activity_guide = 0x7f0c0023;
        public static final int activity_help = 0x7f0c0024;
        public static final int activity_login = 0x7f0c0025;
        public static final int activity_main = 0x7f0c0026;
        public static final int activity_notifikasi = 0x7f0c0027;
        public static final int activity_photo_view = 0x7f0c0028;
        public static final int activity_privacy_police = 0x7f0c0029;
        public static final int activity_splash_screen = 0x7f0c002a;
        public static final int activity_tambah_crew = 0x7f0c002b;
        public static final int activity_terms_condition = 0x7f0c002c;
        public static final int activity_verifikasi_otp = 0x7f0c002d;
        public static final int activity_web_view = 0x7f0c002e;
        public static final int activity_website = 0x7f0c002f;
        public static final int fragment_armada = 0x7f0c004e;
        public static final int fragment_home = 0x7f0c004f;
        public static final int fragment_poin = 0x7f0c0050;
        public static final int fragment_profile = 0x7f0c0051;
        public static final int item_faq = 0x7f0c0052;
        public static final int item_help = 0x7f0c0053;
        public static final int item_informasi_crew = 0x7f0c0054;
        public static final int item_maintenance = 0x7f0c0055;
        public static final int item_notification = 0x7f0c0056;
        public static final int item_riwayat_order = 0x7f0c0057;
        public static final int item_riwayat_poin = 0x7f0c0058;
        public static final int layout_toolbar = 0x7f0c005d;
        public static final int placeholder_activity_help = 0x7f0c00a3;
        public static final int placeholder_activity_notifikasi = 0x7f0c00a4;
        public static final int placeholder_detail_order = 0x7f0c00a5;
        public static final int placeholder_fragment_armada = 0x7f0c00a6;
        public static final int placeholder_fragment_home = 0x7f0c00a7;
        public static final int placeholder_fragment_poin = 0x7f0c00a8;
        public static final int placeholder_fragment_profil = 0x7f0c00a9;
        public static final int placeholder_item_help = 0x7f0c00aa;
        public static final int placeholder_item_poin = 0x7f0c00ab;
        public static final int placeholder_notifikasi = 0x7f0c00ac;
        public static final int placeholder_riwayat_order = 0x7f0c00ad;
        public static final int sheet_kategori_crew = 0x7f0c00ba;
        public static final int sheet_menjalankan_tugas = 0x7f0c00bb;
        public static final int sheet_perbaiki_armada = 0x7f0c00bc;
        public static final int sheet_pilih_crew = 0x7f0c00bd;
        public static final int sheet_sampai_lokasi = 0x7f0c00be;
        public static final int sheet_selesaikan_pekerjaan = 0x7f0c00bf;
        public static final int sheet_selesaikan_perbaikan = 0x7f0c00c0;

        private layout() {
        }
    }

    public static final class menu {
        public static final int bottom_nav_helper = 0x7f0d0000;
        public static final int bottom_nav_operator = 0x7f0d0001;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_foreground = 0x7f0e0001;
        public static final int ic_launcher_round = 0x7f0e0002;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int add_on = 0x7f11001d;
        public static final int alamat = 0x7f11001e;
        public static final int app_name = 0x7f110020;
        public static final int app_version = 0x7f110021;
        public static final int armada = 0x7f110023;
        public static final int atau_masuk_dengan = 0x7f110024;
        public static final int baik = 0x7f110025;
        public static final int batal = 0x7f110026;
        public static final int beranda = 0x7f110027;
        public static final int berangkat_sekarang = 0x7f110028;
        public static final int catatan_concrete_pump = 0x7f11002b;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f110031;
        public static final int crew_empty = 0x7f110045;
        public static final int dalam_perjalanan = 0x7f110046;
        public static final int default_notification_channel_id = 0x7f110047;
        public static final int default_web_client_id = 0x7f110049;
        public static final int desc_sampai_lokasi = 0x7f11004a;
        public static final int desc_selesaikan = 0x7f11004b;
        public static final int desc_selesaikan_perbaikan = 0x7f11004c;
        public static final int detail_order = 0x7f11004d;
        public static final int disclaimer_add_crew = 0x7f110051;
        public static final int disetujui_customer = 0x7f110052;
        public static final int dummy_alamat = 0x7f110053;
        public static final int dummy_desc_armada = 0x7f110054;
        public static final int dummy_harga = 0x7f110055;
        public static final int dummy_nama_proyek = 0x7f110056;
        public static final int dummy_name = 0x7f110057;
        public static final int dummy_name_armada = 0x7f110058;
        public static final int dummy_role = 0x7f110059;
        public static final int dummy_status_armada = 0x7f11005a;
        public static final int dummy_tanggal = 0x7f11005b;
        public static final int dummy_waktu_berangkat = 0x7f11005c;
        public static final int edit_data = 0x7f11005d;
        public static final int edit_profil = 0x7f11005e;
        public static final int email = 0x7f11005f;
        public static final int empty_maintenance = 0x7f110060;
        public static final int faq = 0x7f11006e;
        public static final int firebase_database_url = 0x7f110071;
        public static final int gcm_defaultSenderId = 0x7f110072;
        public static final int google_api_key = 0x7f110073;
        public static final int google_app_id = 0x7f110074;
        public static final int google_crash_reporting_api_key = 0x7f110075;
        public static final int google_maps_key = 0x7f110076;
        public static final int google_storage_bucket = 0x7f110077;
        public static final int hello_blank_fragment = 0x7f110078;
        public static final int info_lain = 0x7f11007c;
        public static final int informasi_crew = 0x7f11007d;
        public static final int informasi_order = 0x7f11007e;
        public static final int informasi_tambahan = 0x7f11007f;
        public static final int keluar = 0x7f110081;
        public static final int keterangan_perbaikan = 0x7f110082;
        public static final int kirim = 0x7f110083;
        public static final int kirim_bukti = 0x7f110084;
        public static final int lihat_lokasi = 0x7f110086;
        public static final int masuk = 0x7f110096;
        public static final int masuk_dengan_google = 0x7f110097;
        public static final int masukan_catatan = 0x7f110098;
        public static final int masukan_kode_verifikasi = 0x7f110099;
        public static final int menuju_lokasi = 0x7f1100b6;
        public static final int nama = 0x7f1100db;
        public static final int nama_armada = 0x7f1100dc;
        public static final int nama_dummy = 0x7f1100dd;
        public static final int nomor_order = 0x7f1100df;
        public static final int nomor_telepon = 0x7f1100e0;
        public static final int nomor_tidakvalid = 0x7f1100e1;
        public static final int notification_channel_id = 0x7f1100e2;
        public static final int notifikasi = 0x7f1100e3;
        public static final int oke = 0x7f1100e4;
        public static final int order_berjalan = 0x7f1100e5;
        public static final int order_empty = 0x7f1100e6;
        public static final int order_empty_all = 0x7f1100e7;
        public static final int order_empty_desc = 0x7f1100e8;
        public static final int order_empty_maintenance = 0x7f1100e9;
        public static final int otp_toolbar = 0x7f1100ea;
        public static final int pekerjaan_selesai = 0x7f1100f0;
        public static final int perbaiki_armada = 0x7f1100f1;
        public static final int perbaiki_sekarang = 0x7f1100f2;
        public static final int personal_information = 0x7f1100f4;
        public static final int phone = 0x7f1100f5;
        public static final int pilih_crew_terbaik = 0x7f1100f6;
        public static final int privacy_police = 0x7f110101;
        public static final int profil = 0x7f110102;
        public static final int project_id = 0x7f110103;
        public static final int rate_our_app = 0x7f110104;
        public static final int resend_otp = 0x7f110105;
        public static final int riwayat_order = 0x7f110106;
        public static final int riwayat_perbaikan = 0x7f110107;
        public static final int role_driver = 0x7f110108;
        public static final int sampai_lokasi = 0x7f110109;
        public static final int selamat_menjalankan_tugas = 0x7f11010c;
        public static final int selesai = 0x7f11010e;
        public static final int selesaikan = 0x7f11010f;
        public static final int selesaikan_pekerjaan = 0x7f110110;
        public static final int selesaikan_perbaikan = 0x7f110111;
        public static final int setting = 0x7f110112;
        public static final int simpan = 0x7f110113;
        public static final int spesifikasi = 0x7f110114;
        public static final int subtitle_tugas_helper = 0x7f110116;
        public static final int subtitle_tugas_operator = 0x7f110117;
        public static final int tambah_crew = 0x7f110118;
        public static final int tambah_driver = 0x7f110119;
        public static final int tambah_helper = 0x7f11011a;
        public static final int tdk_bisa_resend_otp = 0x7f11011b;
        public static final int teks_ = 0x7f11011c;
        public static final int teks_baca_semua_notifikasi = 0x7f11011d;
        public static final int teks_berangkat_sekarang = 0x7f11011e;
        public static final int teks_cari_crew = 0x7f11011f;
        public static final int teks_catatan = 0x7f110120;
        public static final int teks_dalam_perbaikan = 0x7f110121;
        public static final int teks_detail_notifikasi = 0x7f110122;
        public static final int teks_dibatalkan = 0x7f110123;
        public static final int teks_dimensi = 0x7f110124;
        public static final int teks_driver_kapital = 0x7f110125;
        public static final int teks_email = 0x7f110126;
        public static final int teks_error = 0x7f110127;
        public static final int teks_estimasi_dimensi_p_x_l_x_t = 0x7f110128;
        public static final int teks_gagal_masuk_dengan_google = 0x7f110129;
        public static final int teks_gps_off_ke_setting = 0x7f11012a;
        public static final int teks_gunakan_aplikasi_customer = 0x7f11012b;
        public static final int teks_help = 0x7f11012c;
        public static final int teks_helper_kapital = 0x7f11012d;
        public static final int teks_info_penanggung_jawab = 0x7f11012e;
        public static final int teks_jangkauan_horisontal_meter = 0x7f11012f;
        public static final int teks_jangkauan_vertikal_meter = 0x7f110130;
        public static final int teks_jumlah_review = 0x7f110131;
        public static final int teks_jumlah_slump = 0x7f110132;
        public static final int teks_kapasitas_m3 = 0x7f110133;
        public static final int teks_kumpulkan_poin_sebanyak_mungkin_untuk_mendapatkan_reward_dari_kantor = 0x7f110134;
        public static final int teks_lokasi_anda_sedang_di_track = 0x7f110135;
        public static final int teks_lokasi_tidak_ditrack = 0x7f110136;
        public static final int teks_lorem = 0x7f110137;
        public static final int teks_masukan_kode_verifikasi = 0x7f110138;
        public static final int teks_menunggu_pickup = 0x7f110139;
        public static final int teks_mohon_tunggu = 0x7f11013a;
        public static final int teks_no_notif = 0x7f11013b;
        public static final int teks_notifiaksi_kosong = 0x7f11013c;
        public static final int teks_nyalakan_gps = 0x7f11013d;
        public static final int teks_operator_kapital = 0x7f11013e;
        public static final int teks_penambahan_point = 0x7f11013f;
        public static final int teks_pengaturan = 0x7f110140;
        public static final int teks_pengaturan_gps = 0x7f110141;
        public static final int teks_pengurangan_poin = 0x7f110142;
        public static final int teks_permission_login = 0x7f110143;
        public static final int teks_phone_empty = 0x7f110144;
        public static final int teks_poin = 0x7f110145;
        public static final int teks_poin_empty = 0x7f110146;
        public static final int teks_riwayat = 0x7f110147;
        public static final int teks_riwayat_poin = 0x7f110148;
        public static final int teks_sampai_lokasi = 0x7f110149;
        public static final int teks_satuan_berat = 0x7f11014a;
        public static final int teks_satuan_meter = 0x7f11014b;
        public static final int teks_satuan_pipa = 0x7f11014c;
        public static final int teks_satuan_poin = 0x7f11014d;
        public static final int teks_satuan_volume = 0x7f11014e;
        public static final int teks_sedang_menjalankan_order = 0x7f11014f;
        public static final int teks_sedang_menyiapkan_data = 0x7f110150;
        public static final int teks_selesai = 0x7f110151;
        public static final int teks_selesaikan_pekerjaan = 0x7f110152;
        public static final int teks_silahkan_upload_bukti_sampai = 0x7f110153;
        public static final int teks_silahkan_upload_bukti_selesai = 0x7f110154;
        public static final int teks_sukses = 0x7f110155;
        public static final int teks_tanya_keluar = 0x7f110156;
        public static final int teks_telpon = 0x7f110157;
        public static final int teks_terjadi_kesalahan = 0x7f110158;
        public static final int teks_terjadi_kesalahan_code = 0x7f110159;
        public static final int teks_terjadi_kesalahan_deskripsi = 0x7f11015a;
        public static final int teks_tidak = 0x7f11015b;
        public static final int teks_tidak_ada_driver = 0x7f11015c;
        public static final int teks_tidak_ada_helper = 0x7f11015d;
        public static final int teks_tidak_dapat_tehubung_ke_server = 0x7f11015e;
        public static final int teks_tidakmenerimakode_cdt = 0x7f11015f;
        public static final int teks_ulangi = 0x7f110160;
        public static final int teks_versi = 0x7f110161;
        public static final int teks_version_update = 0x7f110162;
        public static final int teks_whatsapp = 0x7f110163;
        public static final int teks_ya = 0x7f110164;
        public static final int terms_conditions = 0x7f110165;
        public static final int title_catatan_penanggung_jawab_proyek = 0x7f110167;
        public static final int title_nama_penanggung_jawab_proyek = 0x7f11016a;
        public static final int title_nama_perusahaan = 0x7f11016b;
        public static final int title_nama_proyek = 0x7f11016c;
        public static final int title_sampai_lokasi = 0x7f11016d;
        public static final int title_selesaikan = 0x7f11016e;
        public static final int title_selesaikan_perbaikan = 0x7f11016f;
        public static final int title_tugas_operator = 0x7f110170;
        public static final int ubah_data_crew = 0x7f110171;
        public static final int upload_bukti_pekerjaan = 0x7f11017a;
        public static final int upload_bukti_sampai = 0x7f11017b;
        public static final int verifikasi_nomor_telepon = 0x7f11017c;
        public static final int waktu_berangkat = 0x7f11017d;
        public static final int welcome_text = 0x7f11017e;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBottomSheetDialogTheme = 0x7f120008;
        public static final int AppModalStyle = 0x7f120009;
        public static final int Theme_TimKonkretPam = 0x7f120277;
        public static final int Theme_TimKonkretPam_SplashScreen = 0x7f120278;
        public static final int body10 = 0x7f12043e;
        public static final int body12 = 0x7f12043f;
        public static final int body14 = 0x7f120440;
        public static final int body9 = 0x7f120441;
        public static final int button_main = 0x7f120442;
        public static final int dialog_blue_button = 0x7f120443;
        public static final int editTextEntryName = 0x7f120444;
        public static final int headline1 = 0x7f120445;
        public static final int headline2 = 0x7f120446;
        public static final int headline3 = 0x7f120447;
        public static final int title10 = 0x7f120448;
        public static final int title12 = 0x7f120449;
        public static final int title14 = 0x7f12044a;
        public static final int title9 = 0x7f12044b;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 0x7f140000;
        public static final int data_extraction_rules = 0x7f140001;
        public static final int network_security_config = 0x7f140004;

        private xml() {
        }
    }
}
