package me.mivotro.proportionalimageview;

public final class R {

    public static final class attr {
        public static final int heightUnits = 0x7f040107;
        public static final int widthUnits = 0x7f040262;
    }
    public static final class styleable {
        public static final int[] ProportionalImageView = {
        	0x7f040107, 0x7f040262
        };
        public static final int ProportionalImageView_heightUnits = 0;
        public static final int ProportionalImageView_widthUnits = 1;
    }
}
