/*
 * Picks the binding class to build for an inflated layout. A layout resource id is first turned
 * into a small local code through a sparse lookup table. That code selects a branch, and the
 * branch builds the binding only when the root view's tag is the exact string expected for that
 * layout. The reverse direction goes through a map from tag to resource id, and a second map turns
 * binding variable ids back into names. Both maps live in nested holder classes and are filled on
 * first use, while the resource-id table is filled once when the outer class is initialised.
 */
package com.elvezo.konkretpam_tim;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvezo.konkretpam_tim.R;
import com.elvezo.konkretpam_tim.databinding.ActivityAboutUsBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityBuktiSampaiBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityBuktiSelesaiBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityDetailNotifikasiBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityDetailOrderBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityEditProfilBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityFaqBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityGuideBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityHelpBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityLoginBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityMainBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityNotifikasiBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityPhotoViewBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityPrivacyPoliceBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivitySplashScreenBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityTambahCrewBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityTermsConditionBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityVerifikasiOtpBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityWebViewBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ActivityWebsiteBindingImpl;
import com.elvezo.konkretpam_tim.databinding.FragmentArmadaBindingImpl;
import com.elvezo.konkretpam_tim.databinding.FragmentHomeBindingImpl;
import com.elvezo.konkretpam_tim.databinding.FragmentPoinBindingImpl;
import com.elvezo.konkretpam_tim.databinding.FragmentProfileBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ItemFaqBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ItemHelpBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ItemInformasiCrewBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ItemMaintenanceBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ItemNotificationBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ItemRiwayatOrderBindingImpl;
import com.elvezo.konkretpam_tim.databinding.ItemRiwayatPoinBindingImpl;
import com.elvezo.konkretpam_tim.databinding.LayoutToolbarBindingImpl;
import com.elvezo.konkretpam_tim.databinding.PlaceholderRiwayatOrderBindingImpl;
import com.elvezo.konkretpam_tim.databinding.SheetKategoriCrewBindingImpl;
import com.elvezo.konkretpam_tim.databinding.SheetMenjalankanTugasBindingImpl;
import com.elvezo.konkretpam_tim.databinding.SheetPerbaikiArmadaBindingImpl;
import com.elvezo.konkretpam_tim.databinding.SheetPilihCrewBindingImpl;
import com.elvezo.konkretpam_tim.databinding.SheetSampaiLokasiBindingImpl;
import com.elvezo.konkretpam_tim.databinding.SheetSelesaikanPekerjaanBindingImpl;
import com.elvezo.konkretpam_tim.databinding.SheetSelesaikanPerbaikanBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for the 40 layouts listed below. Every table in it is static, so all instances share the
 * same lookups and hold no state of their own.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes run from 1 to 40 with no gaps or repeats. None may be 0, because
   * SparseIntArray.get returns 0 for a missing key and getDataBinder treats any value above 0 as a
   * hit. Each code must also match exactly one case label in the switch below.
   */
  private static final int LAYOUT_ACTIVITYABOUTUS = 1;

  private static final int LAYOUT_ACTIVITYBUKTISAMPAI = 2;

  private static final int LAYOUT_ACTIVITYBUKTISELESAI = 3;

  private static final int LAYOUT_ACTIVITYDETAILNOTIFIKASI = 4;

  private static final int LAYOUT_ACTIVITYDETAILORDER = 5;

  private static final int LAYOUT_ACTIVITYEDITPROFIL = 6;

  private static final int LAYOUT_ACTIVITYFAQ = 7;

  private static final int LAYOUT_ACTIVITYGUIDE = 8;

  private static final int LAYOUT_ACTIVITYHELP = 9;

  private static final int LAYOUT_ACTIVITYLOGIN = 10;

  private static final int LAYOUT_ACTIVITYMAIN = 11;

  private static final int LAYOUT_ACTIVITYNOTIFIKASI = 12;

  private static final int LAYOUT_ACTIVITYPHOTOVIEW = 13;

  private static final int LAYOUT_ACTIVITYPRIVACYPOLICE = 14;

  private static final int LAYOUT_ACTIVITYSPLASHSCREEN = 15;

  private static final int LAYOUT_ACTIVITYTAMBAHCREW = 16;

  private static final int LAYOUT_ACTIVITYTERMSCONDITION = 17;

  private static final int LAYOUT_ACTIVITYVERIFIKASIOTP = 18;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 19;

  private static final int LAYOUT_ACTIVITYWEBSITE = 20;

  private static final int LAYOUT_FRAGMENTARMADA = 21;

  private static final int LAYOUT_FRAGMENTHOME = 22;

  private static final int LAYOUT_FRAGMENTPOIN = 23;

  private static final int LAYOUT_FRAGMENTPROFILE = 24;

  private static final int LAYOUT_ITEMFAQ = 25;

  private static final int LAYOUT_ITEMHELP = 26;

  private static final int LAYOUT_ITEMINFORMASICREW = 27;

  private static final int LAYOUT_ITEMMAINTENANCE = 28;

  private static final int LAYOUT_ITEMNOTIFICATION = 29;

  private static final int LAYOUT_ITEMRIWAYATORDER = 30;

  private static final int LAYOUT_ITEMRIWAYATPOIN = 31;

  private static final int LAYOUT_LAYOUTTOOLBAR = 32;

  private static final int LAYOUT_PLACEHOLDERRIWAYATORDER = 33;

  private static final int LAYOUT_SHEETKATEGORICREW = 34;

  private static final int LAYOUT_SHEETMENJALANKANTUGAS = 35;

  private static final int LAYOUT_SHEETPERBAIKIARMADA = 36;

  private static final int LAYOUT_SHEETPILIHCREW = 37;

  private static final int LAYOUT_SHEETSAMPAILOKASI = 38;

  private static final int LAYOUT_SHEETSELESAIKANPEKERJAAN = 39;

  private static final int LAYOUT_SHEETSELESAIKANPERBAIKAN = 40;

  /**
   * Keyed by layout resource id, with the local code above as the value. Its initial capacity of
   * 40 equals the number of entries put in the static block, and lookups binary-search the sorted
   * keys.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(40);

  static {
    // Filled once during class initialisation, before any method can read it. Adding a layout
    // takes coordinated edits: a new code constant, a put here, a switch case in getDataBinder,
    // and the tag entry in InnerLayoutIdLookup for the reverse lookup. Leaving out the put makes
    // the layout quietly return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about_us, LAYOUT_ACTIVITYABOUTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bukti_sampai, LAYOUT_ACTIVITYBUKTISAMPAI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bukti_selesai, LAYOUT_ACTIVITYBUKTISELESAI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_detail_notifikasi, LAYOUT_ACTIVITYDETAILNOTIFIKASI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_detail_order, LAYOUT_ACTIVITYDETAILORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_profil, LAYOUT_ACTIVITYEDITPROFIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_faq, LAYOUT_ACTIVITYFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guide, LAYOUT_ACTIVITYGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_help, LAYOUT_ACTIVITYHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notifikasi, LAYOUT_ACTIVITYNOTIFIKASI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_photo_view, LAYOUT_ACTIVITYPHOTOVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_privacy_police, LAYOUT_ACTIVITYPRIVACYPOLICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash_screen, LAYOUT_ACTIVITYSPLASHSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tambah_crew, LAYOUT_ACTIVITYTAMBAHCREW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_terms_condition, LAYOUT_ACTIVITYTERMSCONDITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_verifikasi_otp, LAYOUT_ACTIVITYVERIFIKASIOTP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web_view, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_website, LAYOUT_ACTIVITYWEBSITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_armada, LAYOUT_FRAGMENTARMADA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_poin, LAYOUT_FRAGMENTPOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_faq, LAYOUT_ITEMFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_help, LAYOUT_ITEMHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_informasi_crew, LAYOUT_ITEMINFORMASICREW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_maintenance, LAYOUT_ITEMMAINTENANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notification, LAYOUT_ITEMNOTIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_riwayat_order, LAYOUT_ITEMRIWAYATORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_riwayat_poin, LAYOUT_ITEMRIWAYATPOIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_toolbar, LAYOUT_LAYOUTTOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.placeholder_riwayat_order, LAYOUT_PLACEHOLDERRIWAYATORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_kategori_crew, LAYOUT_SHEETKATEGORICREW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_menjalankan_tugas, LAYOUT_SHEETMENJALANKANTUGAS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_perbaiki_armada, LAYOUT_SHEETPERBAIKIARMADA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_pilih_crew, LAYOUT_SHEETPILIHCREW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_sampai_lokasi, LAYOUT_SHEETSAMPAILOKASI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_selesaikan_pekerjaan, LAYOUT_SHEETSELESAIKANPEKERJAAN);
    // Last put. SparseIntArray.put on a key already present replaces its value, so two entries
    // with the same resource id would leave only the later code.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sheet_selesaikan_perbaikan, LAYOUT_SHEETSELESAIKANPERBAIKAN);
  }

  /**
   * Builds the binding for a single root view. It returns a new binding when the layout is in the
   * table and the tag matches, and null when the layout id is not in the table. It throws when the
   * layout is known but the tag is missing or different.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId that is not in the table yields 0 here, the value SparseIntArray.get returns on a
    // miss. Example: R.layout.activity_faq yields 7 and reaches the activity_faq case, while an
    // unlisted id yields 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known, so views of unlisted layouts never need to
      // carry one.
      final Object tag = view.getTag();
      // A known layout whose root has no tag is an error rather than a null result, so callers can
      // tell a mislabelled view from an unsupported layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case follows one pattern: compare the tag with the single string that layout accepts,
      // build that layout's binding on a match, and otherwise throw with the received tag in the
      // message. The comparison is exact and case-sensitive, so "layout/activity_main_0" arriving
      // under code 1 throws instead of building the wrong class. No case falls through, because
      // every branch either returns or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUTUS: {
          // equals is called on the literal, and the tag is typed as Object. A tag that is not a
          // String therefore just fails the test and reaches the throw, with no
          // ClassCastException.
          if ("layout/activity_about_us_0".equals(tag)) {
            return new ActivityAboutUsBindingImpl(component, view);
          }
          // This is an IllegalArgumentException, unlike the RuntimeException for a missing tag, so
          // the two failures can be told apart by type. The message includes the received tag
          // through its toString.
          throw new IllegalArgumentException("The tag for activity_about_us is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBUKTISAMPAI: {
          if ("layout/activity_bukti_sampai_0".equals(tag)) {
            return new ActivityBuktiSampaiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bukti_sampai is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBUKTISELESAI: {
          if ("layout/activity_bukti_selesai_0".equals(tag)) {
            return new ActivityBuktiSelesaiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bukti_selesai is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDETAILNOTIFIKASI: {
          if ("layout/activity_detail_notifikasi_0".equals(tag)) {
            return new ActivityDetailNotifikasiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_detail_notifikasi is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDETAILORDER: {
          if ("layout/activity_detail_order_0".equals(tag)) {
            return new ActivityDetailOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_detail_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITPROFIL: {
          if ("layout/activity_edit_profil_0".equals(tag)) {
            return new ActivityEditProfilBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_profil is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFAQ: {
          if ("layout/activity_faq_0".equals(tag)) {
            return new ActivityFaqBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_faq is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGUIDE: {
          if ("layout/activity_guide_0".equals(tag)) {
            return new ActivityGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHELP: {
          if ("layout/activity_help_0".equals(tag)) {
            return new ActivityHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_help is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        // Code 11. Like every case, it constructs a fresh binding object on each call, and nothing
        // is cached between calls.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTIFIKASI: {
          if ("layout/activity_notifikasi_0".equals(tag)) {
            return new ActivityNotifikasiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notifikasi is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHOTOVIEW: {
          if ("layout/activity_photo_view_0".equals(tag)) {
            return new ActivityPhotoViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_photo_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIVACYPOLICE: {
          if ("layout/activity_privacy_police_0".equals(tag)) {
            return new ActivityPrivacyPoliceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_privacy_police is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASHSCREEN: {
          if ("layout/activity_splash_screen_0".equals(tag)) {
            return new ActivitySplashScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash_screen is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTAMBAHCREW: {
          if ("layout/activity_tambah_crew_0".equals(tag)) {
            return new ActivityTambahCrewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tambah_crew is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTERMSCONDITION: {
          if ("layout/activity_terms_condition_0".equals(tag)) {
            return new ActivityTermsConditionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_terms_condition is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVERIFIKASIOTP: {
          if ("layout/activity_verifikasi_otp_0".equals(tag)) {
            return new ActivityVerifikasiOtpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_verifikasi_otp is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_web_view_0".equals(tag)) {
            return new ActivityWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBSITE: {
          if ("layout/activity_website_0".equals(tag)) {
            return new ActivityWebsiteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_website is invalid. Received: " + tag);
        }
        // Codes 21 to 24 serve the fragment_ layouts. The mapper handles them exactly like the
        // activities, by id and tag alone.
        case  LAYOUT_FRAGMENTARMADA: {
          if ("layout/fragment_armada_0".equals(tag)) {
            return new FragmentArmadaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_armada is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPOIN: {
          if ("layout/fragment_poin_0".equals(tag)) {
            return new FragmentPoinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_poin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILE: {
          if ("layout/fragment_profile_0".equals(tag)) {
            return new FragmentProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
        }
        // Codes 25 to 31 cover the item_ layouts and follow the same exact-tag rule as the screens
        // above.
        case  LAYOUT_ITEMFAQ: {
          if ("layout/item_faq_0".equals(tag)) {
            return new ItemFaqBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_faq is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHELP: {
          if ("layout/item_help_0".equals(tag)) {
            return new ItemHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_help is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINFORMASICREW: {
          if ("layout/item_informasi_crew_0".equals(tag)) {
            return new ItemInformasiCrewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_informasi_crew is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMAINTENANCE: {
          if ("layout/item_maintenance_0".equals(tag)) {
            return new ItemMaintenanceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_maintenance is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTIFICATION: {
          if ("layout/item_notification_0".equals(tag)) {
            return new ItemNotificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notification is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRIWAYATORDER: {
          if ("layout/item_riwayat_order_0".equals(tag)) {
            return new ItemRiwayatOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_riwayat_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRIWAYATPOIN: {
          if ("layout/item_riwayat_poin_0".equals(tag)) {
            return new ItemRiwayatPoinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_riwayat_poin is invalid. Received: " + tag);
        }
        // Code 32, layout_toolbar, and code 33, placeholder_riwayat_order, follow the same rule.
        case  LAYOUT_LAYOUTTOOLBAR: {
          if ("layout/layout_toolbar_0".equals(tag)) {
            return new LayoutToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_PLACEHOLDERRIWAYATORDER: {
          if ("layout/placeholder_riwayat_order_0".equals(tag)) {
            return new PlaceholderRiwayatOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for placeholder_riwayat_order is invalid. Received: " + tag);
        }
        // Codes 34 to 40 cover the sheet_ layouts.
        case  LAYOUT_SHEETKATEGORICREW: {
          if ("layout/sheet_kategori_crew_0".equals(tag)) {
            return new SheetKategoriCrewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sheet_kategori_crew is invalid. Received: " + tag);
        }
        case  LAYOUT_SHEETMENJALANKANTUGAS: {
          if ("layout/sheet_menjalankan_tugas_0".equals(tag)) {
            return new SheetMenjalankanTugasBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sheet_menjalankan_tugas is invalid. Received: " + tag);
        }
        case  LAYOUT_SHEETPERBAIKIARMADA: {
          if ("layout/sheet_perbaiki_armada_0".equals(tag)) {
            return new SheetPerbaikiArmadaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sheet_perbaiki_armada is invalid. Received: " + tag);
        }
        case  LAYOUT_SHEETPILIHCREW: {
          if ("layout/sheet_pilih_crew_0".equals(tag)) {
            return new SheetPilihCrewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sheet_pilih_crew is invalid. Received: " + tag);
        }
        case  LAYOUT_SHEETSAMPAILOKASI: {
          if ("layout/sheet_sampai_lokasi_0".equals(tag)) {
            return new SheetSampaiLokasiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sheet_sampai_lokasi is invalid. Received: " + tag);
        }
        case  LAYOUT_SHEETSELESAIKANPEKERJAAN: {
          if ("layout/sheet_selesaikan_pekerjaan_0".equals(tag)) {
            return new SheetSelesaikanPekerjaanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sheet_selesaikan_pekerjaan is invalid. Received: " + tag);
        }
        // Last case. A code placed in the table without a matching case here would skip the switch
        // and reach the null return below, after the null-tag check has already run.
        case  LAYOUT_SHEETSELESAIKANPERBAIKAN: {
          if ("layout/sheet_selesaikan_perbaikan_0".equals(tag)) {
            return new SheetSelesaikanPerbaikanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sheet_selesaikan_perbaikan is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is absent from the table, or when a code has no case. A
    // layout with a case never gets here, because each case returns or throws.
    return null;
  }

  /**
   * Variant that takes the root as several views. No layout here has a branch for it: after the
   * same table lookup and a tag check on the first view, it returns null for every input that does
   * not throw.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before any lookup, so views[0] below is never read from an
    // empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table as the single-view method. An unknown id gives 0 and skips the tag
    // check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the rest of the array is never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag to its layout resource id, using the strings in
   * InnerLayoutIdLookup. It returns 0 for a null tag or any unlisted tag, so callers must treat 0
   * as no match. Example: "layout/item_faq_0" yields R.layout.item_faq, while "layout/item_faq_1"
   * yields 0, since only the exact strings are keys.
   */
  @Override
  public int getLayoutId(String tag) {
    // Checked before the map is touched, which also keeps a null tag from triggering
    // initialisation of InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys runs that class's static block and fills the 40
    // entries. Later calls reuse the same map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so the null test comes before the
    // value is returned as an int.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding variable id into its name. Only id 0 is known, and it maps to "_all". Any
   * other id gets null, which SparseArray.get returns on a miss and which is passed back to the
   * caller unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the mappers this one depends on: a list of exactly one, the base adapters mapper from
   * the androidx data binding library. A new list and a new mapper instance are built on every
   * call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single element added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for variable-id names. As a nested static class, its table is built when
   * convertBrIdToString first reads sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only entry, which is why the table is sized for one element.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for tag-to-resource-id entries, built on first read by getLayoutId. Its keys are the
   * same strings the switch in getDataBinder compares against, so both places must change together
   * when a layout is added or renamed.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds the requested 40 up to a table of 64 slots. With the default load factor of
     * 0.75, the resize threshold is 48, which covers all 40 entries without growing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(40);

    static {
      // Each key is a tag string and each value the matching R.layout id, mirroring the forward
      // table. For example, "layout/activity_about_us_0" maps back to R.layout.activity_about_us,
      // which the forward table sends to code 1.
      sKeys.put("layout/activity_about_us_0", R.layout.activity_about_us);
      sKeys.put("layout/activity_bukti_sampai_0", R.layout.activity_bukti_sampai);
      sKeys.put("layout/activity_bukti_selesai_0", R.layout.activity_bukti_selesai);
      sKeys.put("layout/activity_detail_notifikasi_0", R.layout.activity_detail_notifikasi);
      sKeys.put("layout/activity_detail_order_0", R.layout.activity_detail_order);
      sKeys.put("layout/activity_edit_profil_0", R.layout.activity_edit_profil);
      sKeys.put("layout/activity_faq_0", R.layout.activity_faq);
      sKeys.put("layout/activity_guide_0", R.layout.activity_guide);
      sKeys.put("layout/activity_help_0", R.layout.activity_help);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_notifikasi_0", R.layout.activity_notifikasi);
      sKeys.put("layout/activity_photo_view_0", R.layout.activity_photo_view);
      sKeys.put("layout/activity_privacy_police_0", R.layout.activity_privacy_police);
      sKeys.put("layout/activity_splash_screen_0", R.layout.activity_splash_screen);
      sKeys.put("layout/activity_tambah_crew_0", R.layout.activity_tambah_crew);
      sKeys.put("layout/activity_terms_condition_0", R.layout.activity_terms_condition);
      sKeys.put("layout/activity_verifikasi_otp_0", R.layout.activity_verifikasi_otp);
      sKeys.put("layout/activity_web_view_0", R.layout.activity_web_view);
      sKeys.put("layout/activity_website_0", R.layout.activity_website);
      sKeys.put("layout/fragment_armada_0", R.layout.fragment_armada);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_poin_0", R.layout.fragment_poin);
      sKeys.put("layout/fragment_profile_0", R.layout.fragment_profile);
      sKeys.put("layout/item_faq_0", R.layout.item_faq);
      sKeys.put("layout/item_help_0", R.layout.item_help);
      sKeys.put("layout/item_informasi_crew_0", R.layout.item_informasi_crew);
      sKeys.put("layout/item_maintenance_0", R.layout.item_maintenance);
      sKeys.put("layout/item_notification_0", R.layout.item_notification);
      sKeys.put("layout/item_riwayat_order_0", R.layout.item_riwayat_order);
      sKeys.put("layout/item_riwayat_poin_0", R.layout.item_riwayat_poin);
      sKeys.put("layout/layout_toolbar_0", R.layout.layout_toolbar);
      sKeys.put("layout/placeholder_riwayat_order_0", R.layout.placeholder_riwayat_order);
      sKeys.put("layout/sheet_kategori_crew_0", R.layout.sheet_kategori_crew);
      sKeys.put("layout/sheet_menjalankan_tugas_0", R.layout.sheet_menjalankan_tugas);
      sKeys.put("layout/sheet_perbaiki_armada_0", R.layout.sheet_perbaiki_armada);
      sKeys.put("layout/sheet_pilih_crew_0", R.layout.sheet_pilih_crew);
      sKeys.put("layout/sheet_sampai_lokasi_0", R.layout.sheet_sampai_lokasi);
      sKeys.put("layout/sheet_selesaikan_pekerjaan_0", R.layout.sheet_selesaikan_pekerjaan);
      // Last of the 40 entries. Any repeated key would overwrite the earlier value, because
      // HashMap.put replaces an existing mapping.
      sKeys.put("layout/sheet_selesaikan_perbaikan_0", R.layout.sheet_selesaikan_perbaikan);
    }
  }
}
