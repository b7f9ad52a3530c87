package com.evtanix.app;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f020002;

    public static int ic_launcher_background = 0x7f020005;

    public static int white = 0x7f02000d;

    private color() {}
  }

  public static final class drawable {
    public static int ic_cover_placeholder = 0x7f040009;

    public static int ic_launcher_foreground_img = 0x7f04000a;

    public static int ic_launcher_legacy = 0x7f04000b;

    private drawable() {}
  }

  public static final class font {
    public static int dmsans_bold = 0x7f050000;

    public static int dmsans_medium = 0x7f050001;

    public static int dmsans_regular = 0x7f050002;

    private font() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f090000;

    public static int ic_launcher_round = 0x7f090001;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f0a0001;

    public static int show_copy_link = 0x7f0a0002;

    private string() {}
  }

  public static final class style {
    public static int Theme_App_Starting = 0x7f0b0014;

    public static int Theme_EvtaNix = 0x7f0b0015;

    private style() {}
  }

  public static final class xml {
    public static int file_paths = 0x7f0d0000;

    private xml() {}
  }
}
