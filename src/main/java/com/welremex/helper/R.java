package com.welremex.helper;

public final class R {

	public static final class color {
		public static final int shadow_end_color = 0x7f060001;
		public static final int shadow_start_color = 0x7f060000;
	}

	public static final class drawable {
		public static final int shad_2dp= 0x7f020014;
		public static final int shad_4dp= 0x7f020015;
		public static final int shadow_down = 0x7f020016;
		public static final int shadow_left = 0x7f020017;
		public static final int shadow_right = 0x7f020018;
		public static final int shadow_up = 0x7f020019;
	}
    
	public static final class string {
		public static final int Error = 0x7f070000;
		public static final int OK = 0x7f070001;
		public static final int NoAppForSharing = 0x7f070002;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
	}

}
