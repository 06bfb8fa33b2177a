package com.leaf.lequ;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 2131034145;

    public static int white = 2131034981;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_background = 2131165425;

    public static int ic_launcher_foreground = 2131165426;

    private drawable() {}
  }

  public static final class id {
    public static int main = 2131231151;

    private id() {}
  }

  public static final class layout {
    public static int activity_le_qu = 2131427356;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623945;

    public static int ic_launcher_round = 2131623946;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131820572;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_LequSdkApp = 2131886173;

    public static int Theme_LequSdkApp = 2131886692;

    private style() {}
  }
}
