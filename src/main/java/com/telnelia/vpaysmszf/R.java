package com.telnelia.vpaysmszf;

public final class R {
	public static final class drawable {
		public static final int ic_launcher_vpaysmszf = 0x7f02003c;
		public static final int shape_bottom_corner_no_top_line_vpaysmszf = 0x7f0200b2;
		public static final int shape_no_corner_without_bottom_vpaysmszf = 0x7f0200b3;
		public static final int shape_top_corner_no_bottom_line_vpaysmszf = 0x7f0200b4;
		public static final int shape_vpaysmszf = 0x7f0200b5;
	}

	public static final class id {
		public static final int button2_vpaysmszf = 0x7f090005;
		public static final int edit1_text1_vpaysmszf = 0x7f090010;
		public static final int send_email_dialog_ll_vpaysmszf = 0x7f09000f;
		public static final int textView4_vpaysmszf = 0x7f090000;
		public static final int widget34_vpaysmszf = 0x7f090001;
		public static final int widget35_vpaysmszf = 0x7f090002;
		public static final int widget37_vpaysmszf = 0x7f090003;
		public static final int widget38_vpaysmszf = 0x7f090004;
	}

	public static final class layout {
		public static final int activity_mactivity_vpaysmszf = 0x7f030000;
		public static final int altxxxxxxxx_vpaysmszf = 0x7f030004;
	}

	public static final class string {
		public static final int app_name_vpaysmszf = 0x7f050000;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f060000;

		public static final int AppTheme = 0x7f060001;
	}
}
