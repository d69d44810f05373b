/*
 * Connects MainActivity's layout to its fields and click handlers, and later undoes that. The
 * constructor looks up each view by id under a root view and stores it in a MainActivity field.
 * For clickable views it also attaches a debouncing listener that calls the matching MainActivity
 * method. unbind then nulls those fields and detaches every listener, so it must follow
 * construction, run once, and run on the UI thread. Several views share one handler: four call
 * buyClicked and three call homeApp.
 */
package com.lordezo.translationtamil;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.channguyen.rsv.RangeSliderView;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Implements ButterKnife's Unbinder so the activity can drop all its view references through a
 * single unbind call.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private MainActivity target;

  /**
   * This field and the nineteen below it each keep one view that received a click listener, so
   * unbind can detach it later; the numbers are only part of the names.
   */
  private View view2131296439;

  private View view2131296290;

  private View view2131296521;

  private View view2131296299;

  private View view2131296394;

  private View view2131296488;

  private View view2131296307;

  private View view2131296301;

  private View view2131296469;

  private View view2131296292;

  private View view2131296425;

  private View view2131296306;

  private View view2131296305;

  private View view2131296304;

  private View view2131296303;

  private View view2131296526;

  private View view2131296355;

  private View view2131296302;

  private View view2131296298;

  private View view2131296525;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // activity window; setContentView must already have run or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Must run on the UI thread. Every lookup here is required: a missing id or a view of another
   * class makes ButterKnife throw, with the quoted field or method text in the message, so the
   * layout and MainActivity must stay in step.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View view) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, or only a listener.
    View bound;
    target.ayaDescListView = Utils.findRequiredViewAsType(view, R.id.ayaDescListID, "field 'ayaDescListView'", ListView.class);
    target.surahListView = Utils.findRequiredViewAsType(view, R.id.surahListID, "field 'surahListView'", ListView.class);
    // Looked up untyped first because the same view also gets a listener; castView then checks
    // that it is an ImageButton before storing it.
    bound = Utils.findRequiredView(view, R.id.playButtonID, "field 'playMediaButton' and method 'playButton'");
    target.playMediaButton = Utils.castView(bound, R.id.playButtonID, "field 'playMediaButton'", ImageButton.class);
    view2131296439 = bound;
    // ButterKnife's debouncing listener ignores further clicks until a re-enable it posts to the
    // main thread has run, and that flag is shared by all such listeners, so rapid taps on two
    // bound views run only the first handler.
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other handlers, playButton receives the clicked view, cast to ImageButton;
        // castParam throws if it is not one.
        target.playButton(Utils.<ImageButton>castParam(p0, "doClick", 0, "playButton", 0, ImageButton.class));
      }
    });
    target.searchSurahName = Utils.findRequiredViewAsType(view, R.id.edtSearcID, "field 'searchSurahName'", EditText.class);
    target.rangeProgressBar = Utils.findRequiredViewAsType(view, R.id.rangeProgresBar, "field 'rangeProgressBar'", RangeSliderView.class);
    target.txtWordArabic = Utils.findRequiredViewAsType(view, R.id.txtWordArabic, "field 'txtWordArabic'", TextView.class);
    target.txtWordMeal = Utils.findRequiredViewAsType(view, R.id.txtWordMeal, "field 'txtWordMeal'", TextView.class);
    bound = Utils.findRequiredView(view, R.id.autoButtonID, "field 'autoButton' and method 'autoClickButton'");
    target.autoButton = Utils.castView(bound, R.id.autoButtonID, "field 'autoButton'", ImageButton.class);
    view2131296290 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoClickButton();
      }
    });
    // buyClicked handles four views: txtBuyApps, btnBuyApps, lytBuyApps and, further down,
    // txtbyApps, so a tap on any of them has the same effect.
    bound = Utils.findRequiredView(view, R.id.txtBuyApps, "field 'tvBuy' and method 'buyClicked'");
    target.tvBuy = Utils.castView(bound, R.id.txtBuyApps, "field 'tvBuy'", TextView.class);
    view2131296521 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyClicked();
      }
    });
    bound = Utils.findRequiredView(view, R.id.btnBuyApps, "field 'btnBuy' and method 'buyClicked'");
    target.btnBuy = Utils.castView(bound, R.id.btnBuyApps, "field 'btnBuy'", ImageButton.class);
    view2131296299 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyClicked();
      }
    });
    // Because the LinearLayout itself takes clicks, taps on its area outside any child that
    // consumes them also reach buyClicked.
    bound = Utils.findRequiredView(view, R.id.lytBuyApps, "field 'lytBuy' and method 'buyClicked'");
    target.lytBuy = Utils.castView(bound, R.id.lytBuyApps, "field 'lytBuy'", LinearLayout.class);
    view2131296394 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyClicked();
      }
    });
    target.tvStatus = Utils.findRequiredViewAsType(view, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvLastTime = Utils.findRequiredViewAsType(view, R.id.tvLastTime, "field 'tvLastTime'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", DiscreteSeekBar.class);
    // From here on the views get no MainActivity field; only a listener is attached, and the view
    // is kept in its own field here for unbind.
    bound = Utils.findRequiredView(view, R.id.stopButtonID, "method 'clickStopButton'");
    view2131296488 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStopButton();
      }
    });
    bound = Utils.findRequiredView(view, R.id.btnSurahID, "method 'clickSurahButton'");
    view2131296307 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSurahButton();
      }
    });
    bound = Utils.findRequiredView(view, R.id.btnCuzID, "method 'clickCuzListButton'");
    view2131296301 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCuzListButton();
      }
    });
    bound = Utils.findRequiredView(view, R.id.settingBar, "method 'clickSetting'");
    view2131296469 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting();
      }
    });
    bound = Utils.findRequiredView(view, R.id.backButtonID, "method 'backClickButton'");
    view2131296292 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClickButton();
      }
    });
    bound = Utils.findRequiredView(view, R.id.nextButtonID, "method 'nextClickButton'");
    view2131296425 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClickButton();
      }
    });
    bound = Utils.findRequiredView(view, R.id.btnShareApp, "method 'shareApp'");
    view2131296306 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareApp();
      }
    });
    bound = Utils.findRequiredView(view, R.id.btnRateApp, "method 'rateApp'");
    view2131296305 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rateApp();
      }
    });
    // homeApp is shared by btnMoreApp, btnGetApps and txtgetApps.
    bound = Utils.findRequiredView(view, R.id.btnMoreApp, "method 'homeApp'");
    view2131296304 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.homeApp();
      }
    });
    bound = Utils.findRequiredView(view, R.id.btnGetApps, "method 'homeApp'");
    view2131296303 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.homeApp();
      }
    });
    bound = Utils.findRequiredView(view, R.id.txtgetApps, "method 'homeApp'");
    view2131296526 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.homeApp();
      }
    });
    bound = Utils.findRequiredView(view, R.id.gotoButtonID, "method 'gotoAyah'");
    view2131296355 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoAyah();
      }
    });
    bound = Utils.findRequiredView(view, R.id.btnDownload, "method 'clickDownload'");
    view2131296302 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDownload();
      }
    });
    bound = Utils.findRequiredView(view, R.id.btnAlDwnld, "method 'clickAllDwnld'");
    view2131296298 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAllDwnld();
      }
    });
    // A second text view bound to buyClicked; its id txtbyApps is distinct from txtBuyApps above.
    bound = Utils.findRequiredView(view, R.id.txtbyApps, "method 'buyClicked'");
    view2131296525 = bound;
    bound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyClicked();
      }
    });
  }

  /**
   * CallSuper means any subclass override must call this, or the fields and listeners stay in
   * place.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Nulling the field right after copying it makes a second unbind throw instead of working on
    // cleared fields; the local copy is still used for the nulling below.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fourteen MainActivity fields set by the constructor, so after unbind any use of
    // them in MainActivity sees null.
    target.ayaDescListView = null;
    target.surahListView = null;
    target.playMediaButton = null;
    target.searchSurahName = null;
    target.rangeProgressBar = null;
    target.txtWordArabic = null;
    target.txtWordMeal = null;
    target.autoButton = null;
    target.tvBuy = null;
    target.btnBuy = null;
    target.lytBuy = null;
    target.tvStatus = null;
    target.tvLastTime = null;
    target.progressBar = null;

    // Each listener calls a MainActivity method and so holds target; detaching it drops that hold,
    // and nulling the field means this object no longer holds the view.
    view2131296439.setOnClickListener(null);
    view2131296439 = null;
    view2131296290.setOnClickListener(null);
    view2131296290 = null;
    view2131296521.setOnClickListener(null);
    view2131296521 = null;
    view2131296299.setOnClickListener(null);
    view2131296299 = null;
    view2131296394.setOnClickListener(null);
    view2131296394 = null;
    view2131296488.setOnClickListener(null);
    view2131296488 = null;
    view2131296307.setOnClickListener(null);
    view2131296307 = null;
    view2131296301.setOnClickListener(null);
    view2131296301 = null;
    view2131296469.setOnClickListener(null);
    view2131296469 = null;
    view2131296292.setOnClickListener(null);
    view2131296292 = null;
    view2131296425.setOnClickListener(null);
    view2131296425 = null;
    view2131296306.setOnClickListener(null);
    view2131296306 = null;
    view2131296305.setOnClickListener(null);
    view2131296305 = null;
    view2131296304.setOnClickListener(null);
    view2131296304 = null;
    view2131296303.setOnClickListener(null);
    view2131296303 = null;
    view2131296526.setOnClickListener(null);
    view2131296526 = null;
    view2131296355.setOnClickListener(null);
    view2131296355 = null;
    view2131296302.setOnClickListener(null);
    view2131296302 = null;
    view2131296298.setOnClickListener(null);
    view2131296298 = null;
    view2131296525.setOnClickListener(null);
    view2131296525 = null;
  }
}
