package io.elsatia.player;

public final class R {
  private R() {}

  public static final class color {
    public static int accent=0x7f050000;

    public static int on_surface=0x7f05000f;

    public static int on_surface_variant=0x7f050010;

    public static int surface=0x7f050013;

    public static int surface_container=0x7f050014;

    private color() {}
  }

  public static final class drawable {
    public static int ic_banner=0x7f070052;

    public static int ic_launcher=0x7f070059;

    private drawable() {}
  }

  public static final class string {
    public static int app_name=0x7f0d0003;

    public static int bereit_eintraege=0x7f0d0004;

    public static int browse_categories=0x7f0d0005;

    public static int browse_empty=0x7f0d0006;

    public static int browse_next_page=0x7f0d0007;

    public static int browse_prev_page=0x7f0d0008;

    public static int browse_title=0x7f0d0009;

    public static int clear_history_confirm=0x7f0d0011;

    public static int clear_history_text=0x7f0d0012;

    public static int clear_history_title=0x7f0d0013;

    public static int code_hinweis=0x7f0d0016;

    public static int code_titel=0x7f0d0017;

    public static int epg_loading=0x7f0d001c;

    public static int epg_next_prefix=0x7f0d001d;

    public static int epg_progress_percent=0x7f0d001e;

    public static int epg_title=0x7f0d001f;

    public static int erneut_versuchen=0x7f0d0020;

    public static int exit_abbrechen=0x7f0d0032;

    public static int exit_beenden=0x7f0d0033;

    public static int exit_text=0x7f0d0034;

    public static int exit_titel=0x7f0d0035;

    public static int fehler_kennung=0x7f0d006a;

    public static int fehler_kennung_text=0x7f0d006b;

    public static int fehler_pruefung=0x7f0d006c;

    public static int fehler_pruefung_text=0x7f0d006d;

    public static int fehler_verbindung=0x7f0d006e;

    public static int fehler_verbindung_text=0x7f0d006f;

    public static int fehler_zu_viele=0x7f0d0070;

    public static int fehler_zu_viele_text=0x7f0d0071;

    public static int home_empty=0x7f0d0072;

    public static int home_open_mode=0x7f0d0073;

    public static int home_refresh=0x7f0d0074;

    public static int home_settings=0x7f0d0075;

    public static int home_subtitle=0x7f0d0076;

    public static int home_title=0x7f0d0077;

    public static int import_anbieter=0x7f0d0078;

    public static int import_anbieter_text=0x7f0d0079;

    public static int import_html=0x7f0d007a;

    public static int import_html_text=0x7f0d007b;

    public static int import_leer=0x7f0d007c;

    public static int import_leer_text=0x7f0d007d;

    public static int import_zu_gross=0x7f0d007e;

    public static int import_zu_gross_text=0x7f0d007f;

    public static int keine_playlist=0x7f0d0082;

    public static int keine_playlist_text=0x7f0d0083;

    public static int lizenz_aktiv=0x7f0d0084;

    public static int lizenz_fehlt=0x7f0d0085;

    public static int lizenz_fehlt_text=0x7f0d0086;

    public static int lizenz_trial=0x7f0d0087;

    public static int mode_live=0x7f0d008e;

    public static int mode_movie=0x7f0d008f;

    public static int mode_radio=0x7f0d0090;

    public static int mode_series=0x7f0d0091;

    public static int movie_detail_back=0x7f0d0092;

    public static int movie_detail_fallback_title=0x7f0d0093;

    public static int movie_detail_meta=0x7f0d0094;

    public static int movie_detail_no_plot=0x7f0d0095;

    public static int movie_detail_play=0x7f0d0096;

    public static int movie_empty=0x7f0d0097;

    public static int movie_view_list=0x7f0d0098;

    public static int movie_view_poster=0x7f0d0099;

    public static int player_back=0x7f0d009c;

    public static int player_mute=0x7f0d009d;

    public static int player_no_channel=0x7f0d009e;

    public static int player_pause=0x7f0d009f;

    public static int player_play=0x7f0d00a0;

    public static int player_retry=0x7f0d00a1;

    public static int player_selected_channel=0x7f0d00a2;

    public static int player_state_buffering=0x7f0d00a3;

    public static int player_state_ended=0x7f0d00a4;

    public static int player_state_error=0x7f0d00a5;

    public static int player_state_idle=0x7f0d00a6;

    public static int player_state_paused=0x7f0d00a7;

    public static int player_state_playing=0x7f0d00a8;

    public static int player_state_ready=0x7f0d00a9;

    public static int player_title=0x7f0d00aa;

    public static int player_unmute=0x7f0d00ab;

    public static int preview_live_hint=0x7f0d00ac;

    public static int preview_movie_hint=0x7f0d00ad;

    public static int preview_no_group=0x7f0d00ae;

    public static int preview_open_movie=0x7f0d00af;

    public static int preview_open_series=0x7f0d00b0;

    public static int preview_play=0x7f0d00b1;

    public static int preview_radio_hint=0x7f0d00b2;

    public static int preview_select_hint=0x7f0d00b3;

    public static int preview_series_hint=0x7f0d00b4;

    public static int preview_title=0x7f0d00b5;

    public static int qr_hinweis=0x7f0d00b6;

    public static int series_back=0x7f0d00ba;

    public static int series_episode_none=0x7f0d00bb;

    public static int series_loading=0x7f0d00bc;

    public static int series_no_plot=0x7f0d00bd;

    public static int series_play_episode=0x7f0d00be;

    public static int series_season_label=0x7f0d00bf;

    public static int series_seasons=0x7f0d00c0;

    public static int series_title_fallback=0x7f0d00c1;

    public static int settings_back=0x7f0d00c2;

    public static int settings_change=0x7f0d00c3;

    public static int settings_clear_history=0x7f0d00c4;

    public static int settings_clear_history_hint=0x7f0d00c5;

    public static int settings_open=0x7f0d00c6;

    public static int settings_state_off=0x7f0d00c7;

    public static int settings_state_on=0x7f0d00c8;

    public static int settings_subtitle=0x7f0d00c9;

    public static int settings_subtitle_language=0x7f0d00ca;

    public static int settings_subtitles_toggle=0x7f0d00cb;

    public static int settings_title=0x7f0d00cc;

    public static int settings_toggle=0x7f0d00cd;

    public static int settings_ui_language=0x7f0d00ce;

    public static int start_playlist=0x7f0d00d0;

    public static int start_playlist_hinweis=0x7f0d00d1;

    public static int start_pruefe=0x7f0d00d2;

    public static int subtitle_menu_select=0x7f0d00d7;

    public static int subtitle_menu_title=0x7f0d00d8;

    public static int version_anzeige=0x7f0d00de;

    public static int zustimmung_akzeptieren=0x7f0d00df;

    public static int zustimmung_text=0x7f0d00e0;

    public static int zustimmung_titel=0x7f0d00e1;

    private string() {}
  }

  public static final class style {
    public static int Theme_ElsaTiaPlayer=0x7f0e002c;

    private style() {}
  }

  public static final class xml {
    public static int network_security_config=0x7f100000;

    private xml() {}
  }
}
