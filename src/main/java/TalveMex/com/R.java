package TalveMex.com;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int changedirection=0x7f040000;
        public static final int cheering=0x7f040001;
        public static final int crash=0x7f040002;
        public static final int dinglingblue=0x7f040003;
        public static final int dinglingred=0x7f040004;
        public static final int dinglingyellow=0x7f040005;
        public static final int flipswitch=0x7f040006;
        public static final int horn=0x7f040007;
        public static final int royalbananamono=0x7f040008;
        public static final int warning=0x7f040009;
        public static final int whistle=0x7f04000a;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
        public static final int startapp_appid=0x7f050003;
        public static final int startapp_devid=0x7f050002;
    }
}
