package com.quavenor.StandUp;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int adclose=0x7f020000;
        public static final int adclose_m=0x7f020001;
        public static final int closeback=0x7f020002;
        public static final int ic_launcher=0x7f020003;
    }
    public static final class string {
        public static final int app_name=0x7f030000;
        public static final int exitgame=0x7f030001;
        public static final int bt_Y=0x7f030002;
        public static final int bt_N=0x7f030003;
        public static final int SetUpTip=0x7f030004;
        public static final int SetUpInfo=0x7f030005;
        public static final int VerSelect=0x7f030006;
        public static final int VerSelectInfo=0x7f030007;
        public static final int Ver2=0x7f030008;
        public static final int Ver1=0x7f030009;
        public static final int NoFlashTip=0x7f03000a;
        public static final int GetPlayer=0x7f03000b;
        public static final int MoreGame=0x7f03000c;
    }
}
