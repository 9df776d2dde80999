package androidx.cardview;

/** @noinspection ALL*/
public final class R {
    private R() {
    }

    public static final class attr {
        public static int cardBackgroundColor = 0x7f040093;
        public static int cardCornerRadius = 0x7f040094;
        public static int cardElevation = 0x7f040095;
        public static int cardMaxElevation = 0x7f040097;
        public static int cardPreventCornerOverlap = 0x7f040098;
        public static int cardUseCompatPadding = 0x7f040099;
        public static int cardViewStyle = 0x7f04009a;
        public static int contentPadding = 0x7f040127;
        public static int contentPaddingBottom = 0x7f040128;
        public static int contentPaddingLeft = 0x7f04012a;
        public static int contentPaddingRight = 0x7f04012b;
        public static int contentPaddingTop = 0x7f04012d;

        private attr() {
        }
    }

    public static final class color {
        public static int cardview_dark_background = 0x7f060031;
        public static int cardview_light_background = 0x7f060032;
        public static int cardview_shadow_end_color = 0x7f060033;
        public static int cardview_shadow_start_color = 0x7f060034;

        private color() {
        }
    }

    public static final class dimen {
        public static int cardview_compat_inset_shadow = 0x7f070052;
        public static int cardview_default_elevation = 0x7f070053;
        public static int cardview_default_radius = 0x7f070054;

        private dimen() {
        }
    }

    public static final class style {
        public static int Base_CardView = 0x7f130010;
        public static int CardView = 0x7f13011f;
        public static int CardView_Dark = 0x7f130120;
        public static int CardView_Light = 0x7f130121;

        private style() {
        }
    }

    public static final class styleable {
        public static int CardView_android_minHeight = 1;
        public static int CardView_android_minWidth = 0;
        public static int CardView_cardBackgroundColor = 2;
        public static int CardView_cardCornerRadius = 3;
        public static int CardView_cardElevation = 4;
        public static int CardView_cardMaxElevation = 5;
        public static int CardView_cardPreventCornerOverlap = 6;
        public static int CardView_cardUseCompatPadding = 7;
        public static int CardView_contentPadding = 8;
        public static int CardView_contentPaddingBottom = 9;
        public static int CardView_contentPaddingLeft = 10;
        public static int CardView_contentPaddingRight = 11;
        public static int CardView_contentPaddingTop = 12;
        public static int[] CardView = {
                16843071, 16843072, 0x7f040093, 0x7f040094, 0x7f040095,
                0x7f040097, 0x7f040098, 0x7f040099, 0x7f040127, 0x7f040128,
                0x7f04012a, 0x7f04012b, 0x7f04012d
        };

        private styleable() {
        }
    }
}
