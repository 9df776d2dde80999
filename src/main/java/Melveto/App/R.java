package Melveto.App;

public final class R {
    private R() {
    }

    public static final class array {
        public static int com_google_android_gms_fonts_certs = 2130903040;
        public static int com_google_android_gms_fonts_certs_dev = 2130903041;
        public static int com_google_android_gms_fonts_certs_prod = 2130903042;
        public static int preloaded_fonts = 2130903043;

        private array() {
        }
    }

    public static final class color {
        public static int Black = 2131099648;
        public static int DarkGray = 2131099649;
        public static int OceanBlue = 2131099650;
        public static int Transparent = 2131099651;
        public static int White = 2131099652;
        public static int bridge_color = 2131099686;
        public static int chorus_color = 2131099701;
        public static int ic_background = 2131099750;
        public static int intro_color = 2131099751;
        public static int lightGray = 2131099752;
        public static int outro_color = 2131100409;
        public static int verse_color = 2131100434;

        private color() {
        }
    }

    public static final class drawable {
        public static int arrow_back = 2131230839;
        public static int cloud_off = 2131230850;
        public static int color_text = 2131230851;
        public static int content_copy = 2131230852;
        public static int gray_background = 2131230858;
        public static int lightgray_background = 2131230878;
        public static int link = 2131230879;
        public static int qr_code_scanner = 2131230952;
        public static int settings = 2131230953;
        public static int share = 2131230954;
        public static int sheet_file = 2131230955;
        public static int transparent_background = 2131230959;
        public static int white_background = 2131230960;

        private drawable() {
        }
    }

    public static final class font {
        public static int lexend_deca = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static int app = 2131361867;
        public static int app_title = 2131361868;
        public static int backbutten = 2131361876;
        public static int backbutten2 = 2131361877;
        public static int barcode_card_view = 2131361878;
        public static int buttonContainer = 2131361886;
        public static int buttonID = 2131361887;
        public static int button_back_qrcode = 2131361889;
        public static int cloud_off = 2131361906;
        public static int color = 2131361908;
        public static int color_title = 2131361909;
        public static int copy_button = 2131361919;
        public static int dialog_cancel_button = 2131361938;
        public static int dialog_cancel_button2 = 2131361939;
        public static int dialog_cancel_button3 = 2131361940;
        public static int dialog_save_button = 2131361941;
        public static int dialog_title = 2131361942;
        public static int icon_app = 2131362003;
        public static int icon_color = 2131362004;
        public static int icon_sheet_file = 2131362006;
        public static int input_google_sheet_id = 2131362013;
        public static int qr_code_scanner = 2131362141;
        public static int scannerView = 2131362157;
        public static int searchEditText = 2131362164;
        public static int sendButton = 2131362178;
        public static int sheet_file = 2131362179;
        public static int sheet_title = 2131362180;
        public static int slink = 2131362188;
        public static int tableNameText = 2131362215;
        public static int textViewdetail = 2131362236;
        public static int textViewitem = 2131362237;
        public static int textviewcolor = 2131362247;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_detail = 2131558428;
        public static int activity_main = 2131558429;
        public static int activity_qrscanner = 2131558430;
        public static int activity_settings = 2131558431;
        public static int dialog_app_info = 2131558448;
        public static int dialog_color = 2131558449;
        public static int dialog_sheet_id = 2131558450;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_foreground = 2131689472;
        public static int ic_launcher = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131886108;
        public static int app_text = 2131886109;
        public static int hello_blank_fragment = 2131886143;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Melveto = 2131952170;
        public static int Theme_Melveto_night = 2131952171;
        public static int TransparentDialog = 2131952363;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;

        private xml() {
        }
    }
}
