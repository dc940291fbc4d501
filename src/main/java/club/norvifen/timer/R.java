package club.norvifen.timer;

/**
 * Auto-generated R class for Android resource references.
 * This file provides type-safe references to Android resources.
 */
public final class R {

  private R() {
    // Prevent instantiation
  }

  /** Drawable resources */
  public static final class drawable {
    public static int ic_launcher_foreground = 0x7f040006;
    public static int ic_notification = 0x7f040007;
    public static int the_rua_logo = 0x7f040015;

    private drawable() {
      // Prevent instantiation
    }
  }

  /** Mipmap resources */
  public static final class mipmap {
    public static int ic_launcher = 0x7f080000;
    public static int ic_launcher_round = 0x7f080001;

    private mipmap() {
      // Prevent instantiation
    }
  }

  /** Style resources */
  public static final class style {
    public static int Theme_NorviFenTimer = 0x7f0b0009;

    private style() {
      // Prevent instantiation
    }
  }

  /** String resources */
  public static final class string {
    public static int app_name = 0x7f0a0003;
    public static int notification_channel_description = 0x7f0a0056;
    public static int notification_channel_name = 0x7f0a0057;
    public static int notification_pause = 0x7f0a0058;
    public static int notification_resume = 0x7f0a0059;
    public static int notification_stop = 0x7f0a005a;

    private string() {
      // Prevent instantiation
    }
  }

  /** Raw resources */
  public static final class raw {
    public static int boxing_bell = 0x7f090000;
    public static int countdown_1 = 0x7f090001;
    public static int countdown_2 = 0x7f090002;
    public static int countdown_3 = 0x7f090003;
    public static int warning_10 = 0x7f090004;
    public static int warning_30 = 0x7f090005;

    private raw() {
      // Prevent instantiation
    }
  }

  /** XML resources */
  public static final class xml {
    public static int backup_rules = 0x7f0d0000;
    public static int data_extraction_rules = 0x7f0d0001;

    private xml() {
      // Prevent instantiation
    }
  }

  /** Color resources */
  public static final class color {
    public static int white = 0x7f020009;
    public static int black = 0x7f020002;
    public static int yellow = 0x7f02000a;

    private color() {
      // Prevent instantiation
    }
  }
}
