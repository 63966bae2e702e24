package de.brarovel.agilityboard2;

public final class R {

    public static final class attr {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130968576;
        public static final int activity_vertical_margin = 2130968577;
    }

    public static final class drawable {
        public static final int background = 2130837504;
        public static final int config = 2130837505;
        public static final int correct = 2130837506;
        public static final int correct_small = 2130837507;
        public static final int empty = 2130837508;
        public static final int empty_small = 2130837509;
        public static final int failure = 2130837510;
        public static final int ic_launcher = 2130837511;
        public static final int off = 2130837512;
        public static final int on = 2130837513;
        public static final int on2 = 2130837514;
    }

    public static final class id {
        public static final int configMenu = 2131230745;
        public static final int connectButton = 2131230734;
        public static final int duration = 2131230784;
        public static final int file = 2131230747;
        public static final int imageStatus = 2131230724;
        public static final int imageStatus2_1 = 2131230736;
        public static final int imageStatus2_2 = 2131230737;
        public static final int imageStatus2_3 = 2131230726;
        public static final int imageView1 = 2131230720;
        public static final int imageView2 = 2131230721;
        public static final int imageView3 = 2131230723;
        public static final int imageView4 = 2131230725;
        public static final int imageView5 = 2131230722;
        public static final int linearLayout1 = 2131230738;
        public static final int multi1 = 2131230755;
        public static final int multi10 = 2131230764;
        public static final int multi2 = 2131230756;
        public static final int multi3 = 2131230757;
        public static final int multi4 = 2131230758;
        public static final int multi5 = 2131230759;
        public static final int multi6 = 2131230760;
        public static final int multi7 = 2131230761;
        public static final int multi8 = 2131230762;
        public static final int multi9 = 2131230763;
        public static final int multifree = 2131230765;
        public static final int order = 2131230785;
        public static final int orderClock = 2131230787;
        public static final int orderLine = 2131230788;
        public static final int orderNormal = 2131230786;
        public static final int range10 = 2131230768;
        public static final int range1115 = 2131230769;
        public static final int range1120 = 2131230771;
        public static final int range15 = 2131230772;
        public static final int range1620 = 2131230770;
        public static final int range20 = 2131230773;
        public static final int range5 = 2131230766;
        public static final int range6 = 2131230767;
        public static final int stage10 = 2131230749;
        public static final int stage100 = 2131230752;
        public static final int stage120 = 2131230781;
        public static final int stage150 = 2131230790;
        public static final int stage180 = 2131230782;
        public static final int stage20 = 2131230750;
        public static final int stage25 = 2131230789;
        public static final int stage30 = 2131230778;
        public static final int stage300 = 2131230783;
        public static final int stage5 = 2131230748;
        public static final int stage50 = 2131230751;
        public static final int stage60 = 2131230779;
        public static final int stage90 = 2131230780;
        public static final int takt = 2131230733;
        public static final int teachIn = 2131230744;
        public static final int textBottom1 = 2131230739;
        public static final int textBottom2 = 2131230740;
        public static final int textBottom3 = 2131230741;
        public static final int textBottom4 = 2131230742;
        public static final int textField1 = 2131230727;
        public static final int textField2 = 2131230728;
        public static final int textField3 = 2131230730;
        public static final int textField4 = 2131230731;
        public static final int textField5 = 2131230729;
        public static final int textTop = 2131230735;
        public static final int textView3 = 2131230732;
        public static final int time120 = 2131230754;
        public static final int time180 = 2131230776;
        public static final int time30 = 2131230774;
        public static final int time300 = 2131230777;
        public static final int time60 = 2131230753;
        public static final int time90 = 2131230775;
        public static final int timer = 2131230743;
        public static final int version = 2131230746;
    }

    public static final class layout {
        public static final int activity_board = 2130903040;
        public static final int activity_board_sequence = 2130903041;
        public static final int samsung_activity_board = 2130903042;
        public static final int samsung_activity_board_sequence = 2130903043;
    }

    public static final class menu {
        public static final int menu_main = 2131165184;
        public static final int menu_mathduo = 2131165185;
        public static final int menu_mathsimple = 2131165186;
        public static final int menu_mathsimplemultiplication = 2131165187;
        public static final int menu_reaction = 2131165188;
        public static final int menu_reactionblind = 2131165189;
        public static final int menu_reactionduo = 2131165190;
        public static final int menu_reactionquantity = 2131165191;
        public static final int menu_time = 2131165192;
    }

    public static final class string {
        public static final int action_settings = 2131034113;
        public static final int app_name = 2131034112;
        public static final int hello_world = 2131034114;
        public static final int title_activity_boardtester = 2131034119;
        public static final int title_activity_mathduo = 2131034116;
        public static final int title_activity_mathsimple = 2131034117;
        public static final int title_activity_mathsimplemultiplication = 2131034118;
        public static final int title_activity_reaction = 2131034120;
        public static final int title_activity_reaction_blind = 2131034121;
        public static final int title_activity_reactionduo = 2131034122;
        public static final int title_activity_reactionduomulticolor = 2131034123;
        public static final int title_activity_reactionmulticolor = 2131034124;
        public static final int title_activity_reactionmulticolor_blind = 2131034125;
        public static final int title_activity_reactionquantity = 2131034126;
        public static final int title_activity_sequenceduo001left = 2131034128;
        public static final int title_activity_sequenceduo001right = 2131034127;
        public static final int title_activity_sequenceduo002 = 2131034129;
        public static final int title_activity_sequenceduo003 = 2131034130;
        public static final int title_activity_sequenceduo004dribblingleft = 2131034131;
        public static final int title_activity_sequenceduo004dribblingright = 2131034132;
        public static final int title_activity_sequencerunner = 2131034133;
        public static final int title_activity_test = 2131034115;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
}
